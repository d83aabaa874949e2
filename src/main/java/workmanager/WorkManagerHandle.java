package workmanager;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import java.util.concurrent.Executor;

import work.OneTimeRequest;
import work.PeriodicRequest;

/**
 * androidx.work.WorkManager: unique periodic and one-time work, cancelling unique work, and the
 * background executor its own tasks run on.
 */
public final class WorkManagerHandle {
    public final WorkManager workManager;
    public final Executor executor;

    private WorkManagerHandle(WorkManager workManager) {
        this.workManager = workManager;
        this.executor = ((WorkManagerImpl) workManager).getWorkTaskExecutor().getBackgroundExecutor();
    }

    public static WorkManagerHandle getInstance(Context context) {
        return new WorkManagerHandle(WorkManager.getInstance(context));
    }

    /** A periodic job already enqueued under the name is kept, so its period is not restarted. */
    public void enqueueUniquePeriodic(String uniqueName, PeriodicRequest request) {
        workManager.enqueueUniquePeriodicWork(uniqueName, ExistingPeriodicWorkPolicy.KEEP, request.request);
    }

    /** policy is ExistingWorkPolicy's ordinal + 1 (1 REPLACE, 2 KEEP, 3 APPEND, 4 APPEND_OR_REPLACE). */
    public void enqueueUnique(String uniqueName, int policy, OneTimeRequest request) {
        workManager.enqueueUniqueWork(uniqueName, ExistingWorkPolicy.values()[policy - 1], request.request);
    }

    public void cancelUnique(String uniqueName) {
        workManager.cancelUniqueWork(uniqueName);
    }
}
