/*
 * Queues the alarm sync worker with WorkManager under two unique names, so the periodic run and
 * the immediate run never replace each other. Both requests share one network constraint and wait
 * until a connection exists.
 */
package app.alarms;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

/**
 * Enqueues the {@link AlarmSyncWorker}, which arms the device's alarms and timers from the server:
 * every 15 minutes (schedulePeriodic) and once now (scheduleOnce), on a connected network.
 */
public final class AlarmSync {
    private static final String PERIODIC = "alarm-sync-periodic";
    private static final String IMMEDIATE = "alarm-sync-now";
    private static final Constraints CONSTRAINTS =
            new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

    private AlarmSync() {
    }

    public static void schedulePeriodic(Context context) {
        // KEEP leaves an already queued periodic sync untouched, so calling this on every start
        // does not restart the 15-minute period.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(PERIODIC, ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(AlarmSyncWorker.class, 15L, TimeUnit.MINUTES).setConstraints(CONSTRAINTS).build());
    }

    public static void scheduleOnce(Context context) {
        // REPLACE cancels a still pending immediate sync and queues this one, so a burst of calls
        // leaves one queued run.
        WorkManager.getInstance(context).enqueueUniqueWork(IMMEDIATE, ExistingWorkPolicy.REPLACE,
                new OneTimeWorkRequest.Builder(AlarmSyncWorker.class).setConstraints(CONSTRAINTS).build());
    }
}
