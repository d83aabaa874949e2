/*
 * Receives the engine's initialization status and posts it, together with the controller, as a
 * TtsInitTask on the controller's main-thread handler, so the status is handled on that thread
 * instead of inside the callback.
 */
package app.readaloud;

import android.speech.tts.TextToSpeech;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final TtsController controller;

    public TtsInitListener(TtsController controller) {
        this.controller = controller;
    }

    @Override // android.speech.tts.TextToSpeech.OnInitListener
    public final void onInit(int status) {
        TtsController controller = this.controller;
        controller.handler.post(new TtsInitTask(status, 1, controller));
    }
}
