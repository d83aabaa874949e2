package reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.WorkForegroundUpdater;
import androidx.work.impl.utils.WorkProgressUpdater;

import api.DeviceCredentials;
import app.bridge.WebBridge;
import alarms.ReminderAlarmReceiver;
import net.raldatix.rundellos.reminders.ReminderSyncWorker;
import net.raldatix.rundellos.ui.home.HomeActivity;
import norlelia.PreferenceStore;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowWebView;

import server.BackendStub;
import testing.Harness;

/**
 * ScriptLog replaces WebView's shadow, so every script the app evaluates on the page lands in
 * Harness.ScriptLog.scripts, where result() looks for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Harness.ScriptLog.class)
public class ReminderJobsTest {
    /**
     * The same stub serves every test in the JVM, so its reminders and delivered ids build up
     * across tests; setUp resets only its registration flag.
     */
    private BackendStub backend;
    private Application app;
    /**
     * Set by bridge(); it stays null in tests that never build the activity.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Credentials, the script log and the registration flag are all reset before any activity
        // or worker reads them.
        backend = Harness.backend();
        Harness.resetWorkManager();
        // The list is static, so without this step result() could match an event that an earlier
        // test produced with the same request id.
        Harness.ScriptLog.scripts.clear();
        app = RuntimeEnvironment.getApplication();
        // The stored credential points the app at the stub's URL with a token the stub issued, so
        // the stub accepts the register and sync calls.
        new PreferenceStore(app, 3).saveCredential(new DeviceCredentials(backend.baseUrl(), backend.issueToken()));
        backend.setRegistered(false);
        // Exact alarms are allowed here, so syncs can arm them; the sync test asserts
        // WINDOW_EXACT.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    /** HomeActivity as Robolectric starts it, its WebView showing the server's page; the page's bridge. */
    private WebBridge bridge() {
        // setup() drives the activity through create, start and resume.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowWebView web = shadowOf(home.webView);
        // Robolectric's WebView loads nothing, so the client is told by hand that the server's
        // root page started and finished loading.
        web.getWebViewClient().onPageStarted(home.webView, backend.baseUrl() + "/", null);
        web.getWebViewClient().onPageFinished(home.webView, backend.baseUrl() + "/");
        // Runs whatever the page callbacks posted to the main thread before the bridge is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return (WebBridge) web.getJavascriptInterface("RaldatixOsBridge");
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 200 rounds of 50 ms, about ten seconds, and idles the main looper each
        // round so callbacks that background work posted can run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Asserts once more, so a timeout fails with the message in what.
        assertTrue(what, condition.getAsBoolean());
    }

    /** The page's 'rundellos-reminders-result' event for requestId, once it arrives. */
    private JSONObject result(String requestId) throws Exception {
        String prefix = "window.dispatchEvent(new CustomEvent('rundellos-reminders-result', { detail: ";
        // Matches the first logged script that starts with the event call and contains requestId
        // anywhere.
        await("result " + requestId, () -> Harness.ScriptLog.scripts.stream().anyMatch(s -> s.startsWith(prefix) && s.contains(requestId)));
        String script = Harness.ScriptLog.scripts.stream().filter(s -> s.startsWith(prefix) && s.contains(requestId)).findFirst().get();
        // Cuts the call's prefix and its closing " }))", leaving the detail object; for example
        // "...{ detail: {\"ok\":true} }))" gives {"ok":true}.
        return new JSONObject(script.substring(prefix.length(), script.length() - " }))".length()));
    }

    /** Builds the sync worker as WorkManager does (its factory, parameters and executors) and runs it once. */
    private ListenableWorker.Result runSync() throws Exception {
        WorkManagerImpl workManager = (WorkManagerImpl) WorkManager.getInstance(app);
        androidx.work.Configuration configuration = workManager.getConfiguration();
        // A random id, empty input, no tags and run attempt 0. The executors, factory and updaters
        // come from the live WorkManager, so the worker runs as it would when scheduled.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, List.of(),
                new WorkerParameters.RuntimeExtras(), 0, configuration.getExecutor(), workManager.getWorkTaskExecutor(),
                configuration.getWorkerFactory(),
                new WorkProgressUpdater(workManager.getWorkDatabase(), workManager.getWorkTaskExecutor()),
                new WorkForegroundUpdater(workManager.getWorkDatabase(), workManager.getProcessor(), workManager.getWorkTaskExecutor()));
        ListenableWorker worker = configuration.getWorkerFactory()
                .createWorkerWithDefaultFallback(app, ReminderSyncWorker.class.getName(), parameters);
        // Waits up to 20 seconds for this one attempt. The caller sees retry() or success()
        // directly instead of WorkManager rescheduling it.
        return worker.startWork().get(20, TimeUnit.SECONDS);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    @Test
    public void enablingRegistersAndSchedulesTheSync() throws Exception {
        // Granting first means enabling goes straight to registration without a permission prompt.
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        WebBridge bridge = bridge();
        bridge.enableReminders("r1");
        JSONObject result = result("r1");
        assertTrue(result.toString(), result.getBoolean("ok"));
        assertTrue(backend.isRegistered());
        assertTrue(new JSONObject(bridge.getReminderStatus()).getBoolean("enabled"));
        List<WorkInfo> periodic = WorkManager.getInstance(app).getWorkInfosForUniqueWork("reminder-sync-periodic").get();
        // The periodic sync is unique work, so exactly one entry is expected under this name.
        assertEquals(1, periodic.size());
    }

    @Test
    public void enablingAsksForPermissionAndReportsBlockedNotificationsOrAnUnreachableServer() throws Exception {
        WebBridge bridge = bridge();
        // No permission is granted yet, so this call should only prompt for it; its result is
        // never awaited.
        bridge.enableReminders("r0");
        // Lets the posted permission request reach the activity before it is read back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.permission.POST_NOTIFICATIONS", shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // Permission is granted but notifications are switched off, so the bridge reports the
        // permission as "denied".
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        bridge.enableReminders("r1");
        JSONObject blocked = result("r1");
        assertFalse(blocked.getBoolean("ok"));
        assertEquals("denied", blocked.getString("permission"));

        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        // Only the next register call is dropped, which makes enabling fail with the
        // unreachable-server reason and leaves reminders off.
        backend.dropNext("/api/android/device/register");
        bridge.enableReminders("r2");
        JSONObject unreachable = result("r2");
        assertFalse(unreachable.getBoolean("ok"));
        assertEquals("Could not reach the server.", unreachable.getString("reason"));
        assertFalse(backend.isRegistered());
        assertFalse(new JSONObject(bridge.getReminderStatus()).getBoolean("enabled"));
    }

    @Test
    public void syncArmsFutureRemindersWhoseAlarmNotifiesAndIsAcknowledged() throws Exception {
        long now = System.currentTimeMillis();
        // One reminder one hour (3,600,000 ms) ahead and one an hour behind.
        backend.addReminder("soon", "event", now + 3_600_000L, "Dentist", "Bring the card", backend.baseUrl() + "/calendar/soon");
        backend.addReminder("past", "event", now - 3_600_000L, "Gone", null, null);
        // Reminders are switched on in the store directly, bypassing the bridge; commit() writes
        // the flag before the worker runs.
        new ReminderStore(app).prefs.edit().putBoolean("enabled", true).commit();

        // The failed feed request makes the first sync ask for a retry and arm nothing.
        backend.dropNext("/api/android/reminders");
        assertEquals(ListenableWorker.Result.retry(), runSync());
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // The second sync succeeds and also leaves the device registered with the backend.
        assertEquals(ListenableWorker.Result.success(), runSync());
        assertTrue(backend.isRegistered());
        // The stand-in's feed also holds other tests' reminders; this one's past item is never armed.
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertTrue(scheduled.stream().allMatch(alarm -> alarm.getTriggerAtMs() > now));
        // The alarm is found by its exact trigger time, so it fires at the reminder's own time,
        // now + 3,600,000 ms, with no lead time.
        ShadowAlarmManager.ScheduledAlarm soon = scheduled.stream().filter(alarm -> alarm.getTriggerAtMs() == now + 3_600_000L).findFirst().get();
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, soon.getWindowLengthMs());

        // Firing runs ReminderAlarmReceiver, which should post one notification whose tap opens
        // HomeActivity at the reminder's URL.
        alarms().fireAlarm(soon);
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("calendar_reminders", notification.getChannelId());
        assertEquals("Dentist", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(backend.baseUrl() + "/calendar/soon", open.getStringExtra(ReminderAlarmReceiver.EXTRA_URL));

        // The third sync sends the delivered id "soon" to the backend and empties the store's
        // pending-delivered list.
        assertEquals(ListenableWorker.Result.success(), runSync());
        assertTrue(backend.deliveredIds().contains("soon"));
        assertTrue(new ReminderStore(app).getPendingDelivered().isEmpty());
    }

    @Test
    public void disablingCancelsAlarmsAndWorkAndUnregisters() throws Exception {
        // The reminder is two hours ahead, so the sync after enabling has something to arm.
        backend.addReminder("later", "event", System.currentTimeMillis() + 7_200_000L, "Call", null, null);
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        WebBridge bridge = bridge();
        bridge.enableReminders("on");
        assertTrue(result("on").getBoolean("ok"));
        assertEquals(ListenableWorker.Result.success(), runSync());
        assertFalse(alarms().getScheduledAlarms().isEmpty());

        // Disabling must clear alarms and registration before its result event, but cancelling the
        // work is only awaited.
        bridge.disableReminders("off");
        assertTrue(result("off").getBoolean("ok"));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertFalse(backend.isRegistered());
        await("periodic sync cancelled", () -> {
            try {
                return WorkManager.getInstance(app).getWorkInfosForUniqueWork("reminder-sync-periodic").get()
                        .stream().allMatch(info -> info.getState() == WorkInfo.State.CANCELLED);
            } catch (Exception e) {
                // A failed lookup counts as not cancelled yet, so await keeps polling.
                return false;
            }
        });
        assertFalse(new JSONObject(bridge.getReminderStatus()).getBoolean("enabled"));
    }
}
