package wake;

import capture.InterruptionGuard;

import net.raldatix.rundellos.service.AmbientListenService;

/**
 * Kind 0: an interruption ended; listening resumes unless something else still pauses it.
 * Kind 1: the home screen has taken the microphone over for a handed-off command.
 */
public final class CallbackTask implements Runnable {

    public final AmbientListenService service;
    public final int kind;

    public CallbackTask(AmbientListenService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 1) {
            AmbientListenService.onMicHandedOff(service);
            return;
        }
        if (!service.handler.getLooper().isCurrentThread()) {
            service.handler.post(this);
            return;
        }
        // Only a pause that an interruption set is lifted.
        String reason = service.pauseReason;
        if (!InterruptionGuard.CALL_REASON.equals(reason) && !InterruptionGuard.MICROPHONE_REASON.equals(reason)) {
            return;
        }
        service.pauseReason = null;
        service.errorPaused = false;
        if (service.canListen()) {
            service.startListening();
        }
        service.updateForeground();
    }
}
