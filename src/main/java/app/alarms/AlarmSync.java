package app.alarms;

import android.content.Context;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import work.OneTimeRequestBuilder;
import work.PeriodicRequestBuilder;
import work.WorkConstraints;

import workmanager.WorkManagerHandle;

/**
 * Enqueues the {@link AlarmSyncWorker}, which arms the device's alarms and timers from the server:
 * every 15 minutes (prepare) and once now (schedule), on a connected network.
 */
public final class AlarmSync {
    private static final String PERIODIC = "alarm-sync-periodic";
    private static final String IMMEDIATE = "alarm-sync-now";
    private static final WorkConstraints CONSTRAINTS =
            new WorkConstraints(2, false, false, false, false, -1L, -1L, Collections.emptySet());

    private AlarmSync() {
    }

    public static void prepare(Context context) {
        WorkManagerHandle.getInstance(context).enqueueUniquePeriodic(PERIODIC,
                new PeriodicRequestBuilder(AlarmSyncWorker.class, 15L, TimeUnit.MINUTES).setConstraints(CONSTRAINTS).build());
    }

    public static void schedule(Context context) {
        // 1 is ExistingWorkPolicy.REPLACE.
        WorkManagerHandle.getInstance(context).enqueueUnique(IMMEDIATE, 1,
                new OneTimeRequestBuilder(AlarmSyncWorker.class).setConstraints(CONSTRAINTS).build());
    }
}
