/*
 * Scans the current recording configurations on each change and tells the guard whether any client
 * is silenced.
 */
package capture;

import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;
import android.os.Build;

import java.util.List;

/** Reports when another app's recording silences ours. */
public final class RecordingCallbackListener extends AudioManager.AudioRecordingCallback {
    public final InterruptionGuard guard;

    public RecordingCallbackListener(InterruptionGuard guard) {
        this.guard = guard;
    }

    @Override
    public void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs) {
        boolean silenced = false;
        // Before Android 10 (API 29), isClientSilenced is unavailable, so on those versions, and
        // for a null list, the report is always not silenced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && configs != null) {
            for (AudioRecordingConfiguration config : configs) {
                if (config.isClientSilenced()) {
                    silenced = true;
                    break;
                }
            }
        }
        // Reported on every change; the guard acts only when its reason changes.
        guard.onMicrophoneSilenced(silenced);
    }
}
