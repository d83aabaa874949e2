package wake;

import ambient.wake.WakeSession;

import net.raldatix.rundellos.service.AmbientListenService;

import outcome.HandedToMic;
import outcome.ResetAction;

/**
 * Timed work of the listening service on its main thread.
 * 0: a command handed to the home screen's microphone got no result within 150 s; the session ends.
 * 1: listening has run 125 frames (10 s) since it started, so the start counts as healthy and the
 *    consecutive start failures are cleared.
 * 2 / 3: the microphone turned silent / delivers sound again.
 * 4: 15 s after listening started, no frame has arrived: reported like a silent microphone.
 */
public final class ServiceTask implements Runnable {

    public final AmbientListenService service;
    public final int kind;

    public ServiceTask(AmbientListenService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                service.micTapTimeout = null;
                WakeSession wake = service.activeWake;
                if (wake == null || wake.route != WakeRoute.MIC_TAP) {
                    return;
                }
                if (wake.lastError == null) {
                    wake.lastError = "the home screen did not finish the command in time";
                }
                service.finishSession(HandedToMic.INSTANCE);
                service.controller.transition(ResetAction.INSTANCE);
                return;
            }
            case 1:
                service.prefs.preferences.edit().putInt("consecutive_start_failures", 0).apply();
                return;
            case 2:
                service.reportSilentMic(true);
                return;
            case 3:
                service.reportSilentMic(false);
                return;
            case 4:
                if (service.audioSource.running && service.listeningFrames == 0) {
                    service.reportSilentMic(true);
                }
                return;
            default:
                return;
        }
    }
}
