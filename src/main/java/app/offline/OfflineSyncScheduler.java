package app.offline;

import android.content.Context;

import net.raldatix.rundellos.offline.OfflineSyncWorker;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

/** Queues the offline podcast sync with WorkManager. */
public final class OfflineSyncScheduler {

    private OfflineSyncScheduler() {
    }

    /**
     * Queues the offline podcast sync for when a network is connected. replace restarts a queued or
     * running sync (a changed queue or policy takes effect at once); otherwise a queued one is kept.
     */
    public static void schedule(Context context, boolean replace) {
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(OfflineSyncWorker.class).setConstraints(constraints).build();
        WorkManager.getInstance(context).enqueueUniqueWork("offline-sync",
                replace ? ExistingWorkPolicy.REPLACE : ExistingWorkPolicy.KEEP, request);
    }
}
