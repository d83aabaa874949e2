/*
 * Both callbacks reach service state only through runOnMain, so pause, alarmRinging and
 * applyAlarmState are handled on the main thread whatever thread reports the event.
 */
package wake;

import alarms.AlarmRegistry;

import android.os.Looper;

import java.util.Collection;

import net.raldatix.rundellos.service.AmbientListenService;

/**
 * The listening service's listeners. Kind 0: an interruption (a call, another app's recording)
 * pauses listening. Kind 1: ringing alarms pause listening until they stop.
 */
public final class WakeListener implements AlarmRegistry.Listener {

    public final AmbientListenService service;
    public final int kind;

    public WakeListener(AmbientListenService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    public final void onInterrupted(String reason) {
        runOnMain(() -> service.pause(reason));
    }

    @Override
    public final void onAlarms(Collection<?> ringing) {
        // Computed on the reporting thread, so the posted task captures a boolean rather than the
        // collection.
        boolean anyRinging = !ringing.isEmpty();
        runOnMain(() -> {
            // Only a change in ringing state reaches applyAlarmState; repeated reports of the same
            // state do nothing.
            if (service.alarmRinging != anyRinging) {
                service.alarmRinging = anyRinging;
                service.applyAlarmState();
            }
        });
    }

    private void runOnMain(Runnable task) {
        // Already on the main looper, the task runs inline; otherwise it is posted to the
        // service's handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            service.handler.post(task);
        }
    }
}
