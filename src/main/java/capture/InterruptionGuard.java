package capture;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import calls.CallState;
import wake.CallbackTask;
import wake.WakeListener;

/**
 * Watches what takes the microphone away from listening: phone calls (through the telephony
 * callback or, before API 31, the phone-state listener) and other apps' recordings that silence
 * ours. The service installs the callbacks; the guard turns their reports into an interruption
 * (listener) and its end (callback) once neither cause remains.
 */
public final class InterruptionGuard {

    public static final String CALL_REASON = "Paused during a phone call.";
    public static final String MICROPHONE_REASON = "Another app is using the microphone.";

    public final Context context;
    public final TelephonyManager telephony;
    public final AudioManager audioManager;
    public final WakeListener listener;
    public final CallbackTask callback;
    public LegacyPhoneListener phoneListener;
    public TelephonyCallbackListener telephonyCallback;
    public RecordingCallbackListener recordingCallback;
    /** The reason of the interruption in force, or null. */
    public String reason;
    private boolean callActive;
    private boolean micSilenced;

    public InterruptionGuard(Context context, WakeListener listener, CallbackTask callback) {
        this.context = context;
        this.listener = listener;
        this.callback = callback;
        this.telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public final void onCallState(int state) {
        callActive = state != TelephonyManager.CALL_STATE_IDLE;
        CallState.inCall = callActive;
        update();
    }

    public final void onMicrophoneSilenced(boolean silenced) {
        micSilenced = silenced;
        update();
    }

    private void update() {
        String cause = callActive ? CALL_REASON : micSilenced ? MICROPHONE_REASON : null;
        if (cause != null) {
            if (!cause.equals(reason)) {
                reason = cause;
                listener.onInterrupted(cause);
            }
        } else if (reason != null) {
            reason = null;
            callback.run();
        }
    }
}
