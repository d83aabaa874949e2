/*
 * Forwards each call-state change to the guard on devices before API 31; phoneNumber goes unused,
 * and only the state counts.
 */
package capture;

import android.telephony.PhoneStateListener;

/** Call-state watcher before API 31. */
public final class LegacyPhoneListener extends PhoneStateListener {
    public final InterruptionGuard guard;

    public LegacyPhoneListener(InterruptionGuard guard) {
        this.guard = guard;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        guard.onCallState(state);
    }
}
