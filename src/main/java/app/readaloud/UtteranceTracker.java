package app.readaloud;

import android.speech.tts.TextToSpeech;

import kotlin.Pair;
import app.launch.ServiceConfigFactory;

/**
 * The read-aloud session: owns the TextToSpeech engine (created on first use), speaks one
 * utterance at a time and tells the listening service when speech starts and ends.
 */
public final class UtteranceTracker {
    public final kotlin.jvm.functions.Function1 controllerFactory;
    public final ServiceConfigFactory onSpeechStart;
    public final ServiceConfigFactory onSpeechEnd;
    /** Id of the utterance being spoken; null when silent. */
    public String activeId;
    /** The TtsController, created by controllerFactory on first use. */
    public TtsController ttsController;
    /** Watchdog that ends the session if the engine never reports the end of the utterance. */
    public Runnable watchdog;
    private int counter;

    public UtteranceTracker(kotlin.jvm.functions.Function1 controllerFactory, ServiceConfigFactory onSpeechStart, ServiceConfigFactory onSpeechEnd) {
        this.controllerFactory = controllerFactory;
        this.onSpeechStart = onSpeechStart;
        this.onSpeechEnd = onSpeechEnd;
    }

    private TtsController controller() {
        TtsController controller = ttsController;
        if (controller == null) {
            controller = (TtsController) controllerFactory.invoke(new TtsCallbacks(this));
            ttsController = controller;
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
        onSpeechStart.invoke();
        if (watchdog != null) {
            controller.handler.removeCallbacks(watchdog);
        }
        // Roughly ten seconds plus the time to speak the text slowly.
        watchdog = () -> controller.dispatchDone(id);
        controller.handler.postDelayed(watchdog, 10000L + 120L * text.length());
        if (controller.ready) {
            controller.speaking = true;
            if (controller.tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, id) != TextToSpeech.SUCCESS) {
                controller.dispatchDone(id);
            }
        } else {
            // Spoken once the engine reports it is ready.
            controller.pendingUtterance = new Pair(text, id);
        }
    }

    public final void stop() {
        String id = activeId;
        TtsController controller = ttsController;
        if (controller == null || id == null) {
            return;
        }
        controller.pendingUtterance = null;
        controller.speaking = false;
        if (controller.tts != null) {
            controller.tts.stop();
        }
        controller.dispatchDone(id);
    }
}
