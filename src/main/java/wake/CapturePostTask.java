package wake;

import ambient.wake.WakeSession;

import net.raldatix.rundellos.service.AmbientListenService;

import outcome.FailedOutcome;
import outcome.FailureKind;

/**
 * A command capture was cut off (listening paused or failed). The session ends without a command;
 * the reason goes into the status line, not to the user.
 */
public final class CapturePostTask implements Runnable {

    public final AmbientListenService service;
    public final String reason;
    public final long captureMs;

    public CapturePostTask(AmbientListenService service, String reason, long captureMs) {
        this.service = service;
        this.reason = reason;
        this.captureMs = captureMs;
    }

    @Override
    public final void run() {
        WakeSession wake = service.activeWake;
        if (wake == null) {
            service.resumeAfterSession();
            return;
        }
        wake.captureMs = captureMs;
        wake.lastError = "capture aborted: " + reason;
        service.finishSession(new FailedOutcome(FailureKind.NO_SPEECH, reason, null));
    }
}
