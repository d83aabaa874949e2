package app.offline;

import android.content.Context;

import java.util.Collections;

import net.raldatix.rundellos.offline.OfflineSyncWorker;

import work.OneTimeRequest;
import work.OneTimeRequestBuilder;
import work.WorkConstraints;

import workmanager.WorkManagerHandle;

/** Queues the offline podcast sync with WorkManager. */
public final class OfflineSyncScheduler {

    private OfflineSyncScheduler() {
    }

    /**
     * Queues the offline podcast sync for when a network is connected. replace restarts a queued or
     * running sync (a changed queue or policy takes effect at once); otherwise a queued one is kept.
     */
    public static void schedule(Context context, boolean replace) {
        WorkConstraints constraints = new WorkConstraints(2, false, false, false, false, -1L, -1L, Collections.emptySet());
        OneTimeRequest request = new OneTimeRequestBuilder(OfflineSyncWorker.class).setConstraints(constraints).build();
        // 1 is ExistingWorkPolicy.REPLACE and 2 KEEP.
        WorkManagerHandle.getInstance(context).enqueueUnique("offline-sync", replace ? 1 : 2, request);
    }
}
