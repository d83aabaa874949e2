/*
 * Runs the reminder sync as a WorkManager worker whose suspending doWork is written out as a
 * resumable state machine. The first call switches to the IO dispatcher through withContext with a
 * ReminderSyncCoroutine. If that suspends, the continuation object keeps the step label and later
 * carries the result back in.
 */
package net.raldatix.rundellos.reminders;

import android.content.Context;

import androidx.work.CoroutineWorker;
import androidx.work.WorkerParameters;

import app.home.status.StatusHelpers;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import reminders.ReminderSyncCoroutine;
import reminders.SyncWorkerContinuation;

/** Runs one reminder sync ({@link ReminderSyncCoroutine}) on the IO dispatcher. */
public final class ReminderSyncWorker extends CoroutineWorker {

    public ReminderSyncWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public final Object doWork(Continuation continuation) {
        SyncWorkerContinuation state;
        // A SyncWorkerContinuation whose label has the sign bit set means this call is a resume.
        // Removing the bit gives the step number, so a label of MIN_VALUE + 1 becomes 1.
        if (continuation instanceof SyncWorkerContinuation
                && (((SyncWorkerContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            state = (SyncWorkerContinuation) continuation;
            state.label -= Integer.MIN_VALUE;
        } else {
            state = new SyncWorkerContinuation(this, continuation);
        }
        Object result = state.result;
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (state.label) {
            case 0:
                StatusHelpers.throwOnFailure(result);
                // Set before the call so that resuming after a suspension enters case 1.
                state.label = 1;
                result = BuildersKt.withContext(Dispatchers.getIO(), new ReminderSyncCoroutine(this, null), state);
                if (result == suspended) {
                    return suspended;
                }
                return result;
            case 1:
                StatusHelpers.throwOnFailure(result);
                return result;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }
}
