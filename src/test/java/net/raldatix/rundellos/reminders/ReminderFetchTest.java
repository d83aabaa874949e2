/*
 * Runs ReminderSyncWorker directly with built WorkerParameters against BackendStub, with the
 * reminders "enabled" preference set before each test. One case checks that a fetched reminder
 * produces the GET request and at least one scheduled alarm. The other checks that an unreachable
 * server yields retry and schedules nothing.
 */
package net.raldatix.rundellos.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import api.DeviceCredentials;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import norlelia.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendStub;
import testing.Harness;

/** The reminders fetch of a sync run, as WorkManager starts the worker, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReminderFetchTest {
    private BackendStub backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = Harness.backend();
        Harness.resetWorkManager();
        app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the flag is stored before any worker runs.
        app.getSharedPreferences("reminders", 0).edit().putBoolean("enabled", true).commit();
    }

    /**
     * Credentials are saved before each run, so each test can point the worker at a different
     * server. The worker's future is given 30 s.
     */
    private ListenableWorker.Result sync(String baseUrl) throws Exception {
        new PreferenceStore(app, 3).saveCredential(new DeviceCredentials(baseUrl, backend.issueToken()));
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, Executors.newSingleThreadExecutor(),
                new WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()), WorkerFactory.getDefaultWorkerFactory(), null, null);
        return new ReminderSyncWorker(app, params).startWork().get(30, TimeUnit.SECONDS);
    }

    @Test
    public void fetchedRemindersAreScheduled() throws Exception {
        String id = UUID.randomUUID().toString();
        // The reminder is due one hour ahead (3,600,000 ms), so it is still in the future when the
        // worker schedules it.
        backend.addReminder(id, "reminder", System.currentTimeMillis() + 3600000L, "Call back", "about the trip", null);
        assertEquals(ListenableWorker.Result.success(), sync(backend.baseUrl()));
        assertTrue(backend.requests().contains("GET /api/android/reminders"));
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // Only the presence of an alarm is checked, not how many were scheduled.
        assertTrue(shadowOf(alarms).getScheduledAlarms().size() > 0);
    }

    @Test
    public void unreachableServerIsRetried() throws Exception {
        // Connecting to port 1 on localhost fails. The expected result is retry rather than
        // failure, and no alarm is scheduled.
        assertEquals(ListenableWorker.Result.retry(), sync("https://localhost:1"));
        assertEquals(0, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }
}
