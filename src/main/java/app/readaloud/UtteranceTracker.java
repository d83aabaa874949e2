package app.readaloud;

import android.speech.tts.TextToSpeech;

import kotlin.Pair;
import app.launch.ServiceConfigFactory;

/**
 * The read-aloud session: owns the TextToSpeech engine (created on first use), speaks one
 * utterance at a time and tells the listening service when speech starts and ends.
 */
public final class UtteranceTracker {
    public final kotlin.jvm.functions.Function1 factory;
    public final ServiceConfigFactory startFactory;
    public final ServiceConfigFactory configFactory;
    /** Id of the utterance being spoken; null when silent. */
    public String activeId;
    /** The TtsController, created by factory on first use. */
    public TtsController continuation;
    /** Watchdog that ends the session if the engine never reports the end of the utterance. */
    public Runnable pendingTask;
    private int counter;

    public UtteranceTracker(kotlin.jvm.functions.Function1 factory, ServiceConfigFactory startFactory, ServiceConfigFactory configFactory) {
        this.factory = factory;
        this.startFactory = startFactory;
        this.configFactory = configFactory;
    }

    private TtsController controller() {
        TtsController controller = continuation;
        if (controller == null) {
            controller = (TtsController) factory.invoke(new TtsCallbacks(this));
            continuation = controller;
        }
        if (controller.tts == null) {
            controller.ready = false;
            controller.tts = new TextToSpeech(controller.context, new TtsInitListener(controller));
        }
        return controller;
    }

    /** Creates the engine ahead of the first utterance, so the first reply is not delayed by its start-up. */
    public final void prepare() {
        controller();
    }

    public final boolean isSpeaking() {
        return activeId != null;
    }

    public final void speak(String text) {
        final TtsController controller = controller();
        final String id = "read-aloud-" + (++counter);
        activeId = id;
        startFactory.invoke();
        if (pendingTask != null) {
            controller.handler.removeCallbacks(pendingTask);
        }
        // Roughly ten seconds plus the time to speak the text slowly.
        pendingTask = () -> controller.dispatchDone(id);
        controller.handler.postDelayed(pendingTask, 10000L + 120L * text.length());
        if (controller.ready) {
            controller.speaking = true;
            if (controller.tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, id) != TextToSpeech.SUCCESS) {
                controller.dispatchDone(id);
            }
        } else {
            // Spoken once the engine reports it is ready.
            controller.config = new Pair(text, id);
        }
    }

    public final void stop() {
        String id = activeId;
        TtsController controller = continuation;
        if (controller == null || id == null) {
            return;
        }
        controller.config = null;
        controller.speaking = false;
        if (controller.tts != null) {
            controller.tts.stop();
        }
        controller.dispatchDone(id);
    }
}
