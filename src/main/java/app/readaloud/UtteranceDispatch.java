/*
 * Runnable posted to the controller's main-thread handler that applies one utterance event to the
 * shared tracker. Mode 0 ends speech only when the id matches the tracker's activeId. In that case
 * it clears the id, cancels the pending watchdog task and calls onSpeechEnd.
 */
package app.readaloud;

import app.launch.ServiceConfigFactory;

import kotlin.jvm.internal.Intrinsics;

public final class UtteranceDispatch implements Runnable {
    // 0: utterance finished, otherwise: utterance started
    public final int mode;
    public final TtsController owner;
    public final String utteranceId;

    public UtteranceDispatch(TtsController owner, String utteranceId, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.utteranceId = utteranceId;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                TtsCallbacks callbacks = owner.callbacks;
                callbacks.getClass();
                String id = utteranceId;
                Intrinsics.checkNotNullParameter(id, "utteranceId");
                UtteranceTracker session = callbacks.session;
                // Done events for an earlier id are ignored. Clearing activeId first turns a
                // second event for the same id into a no-op, so onSpeechEnd fires at most once per
                // active utterance.
                if (id.equals(session.activeId) && session.activeId != null) {
                    session.activeId = null;
                    TtsController controller = session.ttsController;
                    controller.getClass();
                    Runnable task = session.watchdog;
                    Intrinsics.checkNotNullParameter(task, "task");
                    // The watchdog is cancelled before onSpeechEnd runs, so it cannot fire
                    // afterwards.
                    controller.handler.removeCallbacks(task);
                    session.onSpeechEnd.invoke();
                }
                break;
            // A start event only checks that the id is non-null and changes no state.
            default:
                owner.callbacks.getClass();
                Intrinsics.checkNotNullParameter(utteranceId, "utteranceId");
                break;
        }
    }
}
