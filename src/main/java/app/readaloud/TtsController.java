/*
 * Holds the TextToSpeech engine state and a main-looper Handler onto which engine callbacks are
 * posted before they touch shared state. Done, stop and error events all reach dispatchDone, which
 * wraps the id in a mode-0 UtteranceDispatch.
 */
package app.readaloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Pair;

public final class TtsController {
    public Pair pendingUtterance;
    public final TtsCallbacks callbacks;
    public final Context context;
    public final Handler handler;
    public TextToSpeech tts;

    public TtsController(Context context, TtsCallbacks callbacks) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callbacks, "callbacks");
        this.context = context;
        this.callbacks = callbacks;
        // Bound to the main looper, so every posted task, including the watchdog removal in
        // UtteranceDispatch, runs on the UI thread in the order posted.
        this.handler = new Handler(Looper.getMainLooper());
    }

    public final void dispatchDone(String utteranceId) {
        this.handler.post(new UtteranceDispatch(this, utteranceId, 0));
    }

    public boolean ready;
    public boolean speaking;
}
