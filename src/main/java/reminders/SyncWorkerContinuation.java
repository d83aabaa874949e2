/*
 * Holds the suspended state of ReminderSyncWorker.doWork. On each resume it stores the resumed
 * value, updates label and calls doWork again with itself.
 */
package reminders;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import net.raldatix.rundellos.reminders.ReminderSyncWorker;

public final class SyncWorkerContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final ReminderSyncWorker worker;

    public SyncWorkerContinuation(ReminderSyncWorker worker, Continuation completion) {
        super(completion);
        this.worker = worker;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // Sets the sign bit of label before re-entering doWork; the lower bits keep their value.
        label |= Integer.MIN_VALUE;
        return worker.doWork(this);
    }
}
