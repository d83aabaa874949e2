/*
 * Forwards the engine's progress events to the controller. Done, stop and both error overloads
 * call dispatchDone, so every way an utterance can end goes through the same id matching in
 * UtteranceDispatch, while start posts a mode-1 dispatch. Events that arrive without an id are
 * dropped.
 */
package app.readaloud;

import android.speech.tts.UtteranceProgressListener;

public final class UtteranceListener extends UtteranceProgressListener {
    public final TtsController controller;

    /**
     * The single-argument error callback is abstract in UtteranceProgressListener, so it must be
     * overridden even though the two-argument form is handled too.
     */
    @Override // android.speech.tts.UtteranceProgressListener
    public final void onError(String utteranceId) {
        if (utteranceId != null) {
            controller.dispatchDone(utteranceId);
        }
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public final void onStop(String utteranceId, boolean interrupted) {
        if (utteranceId != null) {
            controller.dispatchDone(utteranceId);
        }
    }

    public UtteranceListener(TtsController controller) {
        super();
        this.controller = controller;
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public final void onDone(String utteranceId) {
        if (utteranceId != null) {
            controller.dispatchDone(utteranceId);
        }
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public final void onError(String utteranceId, int errorCode) {
        if (utteranceId != null) {
            controller.dispatchDone(utteranceId);
        }
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public final void onStart(String utteranceId) {
        if (utteranceId != null) {
            TtsController controller = this.controller;
            controller.handler.post(new UtteranceDispatch(controller, utteranceId, 1));
        }
    }
}
