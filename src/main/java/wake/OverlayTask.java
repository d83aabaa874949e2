package wake;

import ambient.wake.WakeSession;

import android.content.Intent;
import android.util.Log;

import net.raldatix.rundellos.service.AmbientListenService;
import net.raldatix.rundellos.ui.home.HomeActivity;

import outcome.HandedToMic;
import outcome.ResetAction;

/**
 * Session steps posted to the listening service's main thread.
 * 0: a wake was detected on the capture thread; the session starts, unless the capture it began
 *    was cut off meanwhile.
 * 1: the OVERLAY route: the command is handed to the home screen, shown over the current app.
 * 2: the OVERLAY route's fallback: a session still open after 180 s ends.
 */
public final class OverlayTask implements Runnable {

    public final AmbientListenService service;
    public final WakeSession wake;
    public final int kind;

    public OverlayTask(AmbientListenService service, WakeSession wake, int kind) {
        this.service = service;
        this.wake = wake;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                if (service.phase != ListenPhase.CAPTURING) {
                    service.triggerPending = false;
                    return;
                }
                service.startSession(wake);
                return;
            case 1:
                service.overlayLaunch = null;
                if (service.activeWake != wake || wake.route != WakeRoute.OVERLAY) {
                    return;
                }
                try {
                    service.startActivity(new Intent(service, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    wake.broughtForward = Boolean.TRUE;
                } catch (Exception failure) {
                    Log.w("AmbientListenService", "Could not show the overlay: " + failure.getClass().getSimpleName());
                    wake.lastError = "overlay_failed";
                    service.finishSession(HandedToMic.INSTANCE);
                    service.controller.transition(ResetAction.INSTANCE);
                }
                return;
            case 2:
                service.overlayFallback = null;
                if (service.activeWake == wake) {
                    if (wake.lastError == null) {
                        wake.lastError = "the overlay did not finish the command in time";
                    }
                    service.finishSession(HandedToMic.INSTANCE);
                    service.controller.transition(ResetAction.INSTANCE);
                }
                return;
            default:
                return;
        }
    }
}
