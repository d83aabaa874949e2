package reminders;

import android.content.Context;

import kotlin.collections.CollectionsKt;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import net.raldatix.rundellos.reminders.ReminderSyncWorker;

import work.OneTimeRequest;
import work.OneTimeRequestBuilder;
import work.PeriodicRequest;
import work.PeriodicRequestBuilder;
import work.WorkConstraints;

import workmanager.WorkManagerHandle;

/**
 * Enqueues the {@link ReminderSyncWorker}: periodically every 15 minutes, and once on demand.
 */
public abstract class ReminderScheduler{

    /**
     * Built once in the static initializer and shared by both request kinds, so periodic and
     * one-time syncs have the same constraints.
     */
    public static final WorkConstraints DEFAULT_CONSTRAINTS;

    private static final String PERIODIC = "reminder-sync-periodic";
    private static final String IMMEDIATE = "reminder-sync-now";

    /**
     * Always enqueued under the same unique name. 15 minutes is the shortest interval WorkManager
     * allows for periodic work.
     */
    public static void schedulePeriodic(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        PeriodicRequest request =
        (PeriodicRequest) ((PeriodicRequestBuilder) new PeriodicRequestBuilder(ReminderSyncWorker.class, 15L, TimeUnit.MINUTES)
                        .setConstraints(DEFAULT_CONSTRAINTS))
                        .build();
                WorkManagerHandle workManager = WorkManagerHandle.getInstance(context);
                workManager
                        .enqueueUniquePeriodic(PERIODIC, request);
    }

    /**
     * Uses its own unique name, separate from the periodic job, so the two don't replace each
     * other.
     */
    public static void scheduleOnce(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        OneTimeRequest request =
                (OneTimeRequest)
                        ((OneTimeRequestBuilder) new OneTimeRequestBuilder(ReminderSyncWorker.class).setConstraints(DEFAULT_CONSTRAINTS)).build();

        WorkManagerHandle.getInstance(context).enqueueUnique(IMMEDIATE, 1, request);
    }

    static {
        Set set = CollectionsKt.toSet(new LinkedHashSet<>());
        WorkConstraints constraints =
                new WorkConstraints(2, false, false, false, false, -1L, -1L, set);
        DEFAULT_CONSTRAINTS = constraints;
    }
}
