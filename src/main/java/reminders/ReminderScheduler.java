/*
 * Enqueues the reminder sync worker with WorkManager under two unique names. One is a periodic
 * request every 15 minutes and the other an on-demand one-time request. Both require a connected
 * network through the shared DEFAULT_CONSTRAINTS, which the static initializer builds before
 * either method can run.
 */
package reminders;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import net.raldatix.rundellos.reminders.ReminderSyncWorker;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

/**
 * Enqueues the {@link ReminderSyncWorker}: periodically every 15 minutes, and once on demand.
 */
public abstract class ReminderScheduler{

    public static final Constraints DEFAULT_CONSTRAINTS;

    /**
     * Unique work names; reusing a name is what makes the enqueue policies below act on earlier
     * requests.
     */
    private static final String PERIODIC = "reminder-sync-periodic";
    private static final String IMMEDIATE = "reminder-sync-now";

    public static void schedulePeriodic(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        PeriodicWorkRequest request =
        new PeriodicWorkRequest.Builder(ReminderSyncWorker.class, 15L, TimeUnit.MINUTES)
                        .setConstraints(DEFAULT_CONSTRAINTS)
                        .build();
                WorkManager workManager = WorkManager.getInstance(context);
                workManager
                        .enqueueUniquePeriodicWork(PERIODIC, ExistingPeriodicWorkPolicy.KEEP, request);
    }

    public static void scheduleOnce(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        OneTimeWorkRequest request =
                        new OneTimeWorkRequest.Builder(ReminderSyncWorker.class).setConstraints(DEFAULT_CONSTRAINTS).build();

        // REPLACE cancels any unfinished request under the same name before enqueuing this one, so
        // repeated calls leave a single pending sync.
        WorkManager.getInstance(context).enqueueUniqueWork(IMMEDIATE, ExistingWorkPolicy.REPLACE, request);
    }

    static {
        Constraints constraints =
                new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        DEFAULT_CONSTRAINTS = constraints;
    }
}
