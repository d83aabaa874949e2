/*
 * Forwards each call-state change to the guard, which treats every state except CALL_STATE_IDLE as
 * an active call.
 */
package capture;

import android.telephony.TelephonyCallback;

/** Call-state watcher from API 31 on. */
public final class TelephonyCallbackListener extends TelephonyCallback implements TelephonyCallback.CallStateListener {
    public final InterruptionGuard guard;

    public TelephonyCallbackListener(InterruptionGuard guard) {
        this.guard = guard;
    }

    @Override
    public void onCallStateChanged(int state) {
        guard.onCallState(state);
    }
}
