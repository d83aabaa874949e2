package app.readaloud;

import android.speech.tts.TextToSpeech;

import kotlin.Pair;

/**
 * Handles a status on the main thread; kind 1 is the text-to-speech engine's start-up: a ready
 * engine speaks the utterance that waited for it, a failed one ends that utterance and is dropped,
 * so the next utterance starts a new engine.
 */
public final class TtsInitTask implements Runnable {
    public final int status;
    public final int kind;
    public final Object target;

    public TtsInitTask(int status, int kind, Object target) {
        this.status = status;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        TtsController controller = (TtsController) target;
        TextToSpeech tts = controller.tts;
        if (tts == null) return;
        Pair pending = controller.pendingUtterance;
        controller.pendingUtterance = null;
        if (status == TextToSpeech.SUCCESS) {
            tts.setOnUtteranceProgressListener(new UtteranceListener(controller));
            controller.ready = true;
            if (pending != null) {
                String id = (String) pending.getSecond();
                controller.speaking = true;
                if (tts.speak((String) pending.getFirst(), TextToSpeech.QUEUE_FLUSH, null, id) != TextToSpeech.SUCCESS) {
                    controller.dispatchDone(id);
                }
            }
        } else {
            controller.ready = false;
            controller.tts = null;
            tts.shutdown();
            if (pending != null) {
                controller.dispatchDone((String) pending.getSecond());
            }
        }
    }
}
