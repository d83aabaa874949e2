/*
 * Drives the update manager singleton through release checks, download and verification, and
 * install sessions against the backend stub. The manager works on its own threads, so helpers poll
 * its release-check status, its phase and its install-job flag until it goes idle. The main looper
 * is then drained. Installer results are sent through the IntentSender kept by the shadow session.
 * Each one moves the manager's phase, its stored session id, its kept APK file and its
 * notification. One test schedules and runs the background job, which checks, downloads and
 * reports status unattended.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ClipData;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import api.DeviceCredentials;
import net.raldatix.rundellos.service.AmbientListenService;
import net.raldatix.rundellos.ui.home.HomeActivity;
import net.raldatix.rundellos.update.UpdateJobService;
import norlelia.PreferenceStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;
import org.robolectric.shadows.ShadowLooper;

import server.BackendStub;
import testing.Harness;

/**
 * The self-update jobs against the backend stand-in. Robolectric's archive parser reads the served
 * APK (aapt-made, so unsigned) but collects no signing certificates, so each published APK is parsed
 * here with flags 0 and its real PackageInfo registered for the path the manager verifies. Robolectric's
 * session commit reports success at once with no status extras; HeldSession keeps the commit's
 * IntentSender instead, and the tests report through it as the platform's installer does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdateManagerTest.HeldSession.class)
public class UpdateManagerTest {
    /**
     * The app's own package; a served APK must carry this name to pass verification.
     */
    private static final String PKG = "net.raldatix.rundellos";
    private final UpdateManager manager = UpdateManager.INSTANCE;

    private Application app;
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        Harness.resetWorkManager();
        Harness.resetUpdateManager();
        backend = Harness.backend();
        backend.withdrawRelease();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        manager.start(app);
    }

    @Test
    public void releaseCheckReadsEachServerAnswer() throws Exception {
        // The installed app counts versionCode 1 as up to date, as the next check shows, so
        // versionCode 2 is available.
        publish("1.1", 2, PKG, 2);
        ReleaseCheck available = check();
        assertEquals(ReleaseStatus.AVAILABLE, available.status);
        assertEquals(Long.valueOf(2), available.versionCode);

        publish("1.0", 1, PKG, 1);
        assertEquals(ReleaseStatus.UP_TO_DATE, check().status);

        backend.withdrawRelease();
        assertEquals(ReleaseStatus.UNPUBLISHED, check().status);

        publish("1.1", 2, PKG, 2);
        // Editing only the versionCode field must make the metadata unusable, and the check
        // reports INVALID_METADATA.
        backend.editRelease("versionCode", "2");
        assertEquals(FailureReason.INVALID_METADATA, check().error);

        // A 403 on the release endpoint ends the check as FAILED with the REFUSED reason.
        backend.failNext("/api/android/release", 403);
        ReleaseCheck refused = check();
        assertEquals(ReleaseStatus.FAILED, refused.status);
        assertEquals(FailureReason.REFUSED, refused.error);
    }

    @Test
    public void downloadVerifiesAndOpensAnInstallSession() throws Exception {
        publish("1.1", 2, PKG, 2);
        assertEquals(UpdatePhase.READY_TO_INSTALL, runPipeline().phase);
        assertEquals(Long.valueOf(2), manager.getVerifiedVersion());
        List<PackageInstaller.SessionInfo> sessions = app.getPackageManager().getPackageInstaller().getAllSessions();
        // Exactly one install session is opened, for the app's package.
        assertEquals(1, sessions.size());
        assertEquals(PKG, sessions.get(0).getAppPackageName());
    }

    @Test
    public void downloadRejectsWhatDoesNotVerify() throws Exception {
        publish("1.1", 2, PKG, 2);
        // 32 copies of "ab" make a well-formed 64-hex-digit SHA-256 that does not match the APK.
        // The file fails as CORRUPT and no APK is kept for 1.1.
        backend.editRelease("checksumSha256", "ab".repeat(32));
        assertFailed(FailureReason.CORRUPT);
        assertNull(manager.getApkFileFor("1.1"));

        publish("1.1", 2, "net.example.other", 2);
        assertFailed(FailureReason.WRONG_PACKAGE);

        // An archive older than its metadata announces.
        publish("1.1", 2, PKG, 1);
        // The metadata says 2 but the APK holds 1, so verification fails and no version counts as
        // verified.
        assertFailed(FailureReason.INVALID_METADATA);
        assertNull(manager.getVerifiedVersion());

        // Metadata no newer than the installed app: nothing is fetched.
        publish("1.0", 1, PKG, 1);
        assertEquals(UpdatePhase.INSTALLED, runPipeline().phase);
        assertFalse(backend.requests().contains("GET /api/android/release/files/raldatix-os-1.0.apk"));
        assertTrue(app.getPackageManager().getPackageInstaller().getAllSessions().isEmpty());
    }

    @Test
    public void installerStatusMovesTheState() throws Exception {
        publish("1.1", 2, PKG, 2);
        runPipeline();
        // The session id is read from the manager's stored preferences, not from the installer.
        int session = sessionId();

        report(PackageInstaller.STATUS_PENDING_USER_ACTION, session, new Intent("android.content.pm.action.CONFIRM_INSTALL"));
        assertEquals(UpdatePhase.AWAITING_CONFIRMATION, manager.getCurrentState().phase);
        // No home screen to show the confirmation: the user is told by notification.
        assertNotNull(shadowOf(notifications()).getNotification(5));

        report(PackageInstaller.STATUS_FAILURE_ABORTED, session, null);
        assertEquals(FailureReason.CANCELLED, manager.getCurrentState().error);

        // A cancelled install is retried from the kept APK in one new session, however quick the second tap.
        int commits = HeldSession.commits;
        manager.startInstallIfReady();
        manager.startInstallIfReady();
        // Waits, with a 20 s real-time limit, until the stored session id changes to the retry's
        // session.
        for (long end = System.currentTimeMillis() + 20000; sessionId() == session; Thread.sleep(20)) {
            assertTrue("no new session", System.currentTimeMillis() < end);
        }
        // The extra 300 ms gives a second commit from the double call time to show up. The count
        // must then have grown by exactly one.
        Thread.sleep(300);
        assertEquals(commits + 1, HeldSession.commits);
        int retry = sessionId();
        // A late report for the earlier session is ignored.
        report(PackageInstaller.STATUS_SUCCESS, session, null);
        assertEquals(UpdatePhase.READY_TO_INSTALL, manager.getCurrentState().phase);

        report(PackageInstaller.STATUS_SUCCESS, retry, null);
        assertEquals(UpdatePhase.INSTALLED, manager.getCurrentState().phase);
        // Success deletes the kept APK and cancels the confirmation notification.
        assertNull(manager.getApkFileFor("1.1"));
        assertNull(shadowOf(notifications()).getNotification(5));
    }

    @Test
    public void notificationTapOpensHomeWhichShowsTheConfirmation() throws Exception {
        publish("1.1", 2, PKG, 2);
        runPipeline();
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        report(PackageInstaller.STATUS_PENDING_USER_ACTION, sessionId(), confirm);

        PendingIntent tap = shadowOf(notifications()).getNotification(5).contentIntent;
        Intent opened = shadowOf(tap).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, opened).setup().get();
        ShadowLooper.idleMainLooper();

        boolean shown = false;
        // Drains every activity the home screen started, because the confirmation may not be the
        // first of them.
        for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; ) {
            shown |= confirm.getAction().equals(started.getAction());
        }
        assertTrue(shown);
    }

    @Test
    public void jobServiceDownloadsUnattendedAndReportsStatus() throws Exception {
        // Stores device credentials first, so the unattended job can send its status report to the
        // backend.
        new PreferenceStore(app, 3).saveCredential(new DeviceCredentials(backend.baseUrl(), backend.issueToken()));
        publish("1.1", 2, PKG, 2);
        // Baseline count, so only reports sent after this point are searched.
        int reports = backend.statusReports().size();

        // The listening service schedules the job; the test runs it as JobScheduler would.
        Robolectric.buildService(AmbientListenService.class).create();
        // Job id 7310 is the one the listening service schedules, and it must point at
        // UpdateJobService.
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(7310);
        assertEquals(UpdateJobService.class.getName(), job.getService().getClassName());
        UpdateJobService service = Robolectric.buildService(UpdateJobService.class).create().get();
        // JobParameters has no public constructor, so this 13-argument constructor is called by
        // reflection with job id 7310 and empty extras.
        JobParameters params = JobParameters.class.getConstructor(IBinder.class, String.class, int.class,
                PersistableBundle.class, Bundle.class, ClipData.class, int.class, boolean.class, boolean.class,
                boolean.class, Uri[].class, String[].class, Network.class)
                .newInstance(null, null, 7310, new PersistableBundle(), new Bundle(), null, 0, false, false, false,
                        null, null, null);
        // true means the job keeps working off the main thread. The loop then idles the main
        // looper until the service calls jobFinished, with a 30 s limit.
        assertTrue(service.onStartJob(params));
        for (long end = System.currentTimeMillis() + 30000; !shadowOf(service).getIsJobFinished(); Thread.sleep(50)) {
            assertTrue("job did not finish", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(Long.valueOf(2), manager.getVerifiedVersion());
        // Other status reports of the same JVM may arrive meanwhile: look for the job's among the new ones.
        List<JSONObject> sent = backend.statusReports();
        boolean reported = false;
        for (JSONObject report : sent.subList(reports, sent.size())) {
            // The job's report carries an update object whose availableVersionCode is 2.
            reported |= report.has("update") && report.getJSONObject("update").optInt("availableVersionCode") == 2;
        }
        assertTrue(reported);
    }

    @Implements(PackageInstaller.Session.class)
    public static class HeldSession extends ShadowPackageInstaller.ShadowSession {
        /**
         * Both fields are static and never reset. committed always holds the latest commit's
         * sender, and tests compare changes in commits rather than its value.
         */
        static IntentSender committed;
        static int commits;

        @Implementation
        protected void commit(IntentSender statusReceiver) {
            committed = statusReceiver;
            commits++;
        }
    }

    /**
     * Serves an APK of the given package and versionCode under the given version and metadata
     * versionCode. The PackageInfo parsed from the same bytes is registered for the path
     * updates/raldatix-os-<version>.apk under filesDir. That is the file whose archive info the
     * manager reads when it verifies.
     */
    private void publish(String version, long versionCode, String packageName, long apkVersionCode) throws Exception {
        byte[] apk = Harness.apk(packageName, apkVersionCode);
        backend.publishRelease(version, versionCode, apk);
        File parsed = File.createTempFile("served", ".apk");
        Files.write(parsed.toPath(), apk);
        PackageInfo info = app.getPackageManager().getPackageArchiveInfo(parsed.getPath(), 0);
        File verified = new File(app.getFilesDir(), "updates/raldatix-os-" + version + ".apk");
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(verified.getPath(), info);
    }

    private ReleaseCheck check() throws Exception {
        // true forces a check. Its status is then polled every 20 ms until it leaves CHECKING.
        manager.checkForUpdates(true);
        for (long end = System.currentTimeMillis() + 20000; manager.getReleaseCheck().status == ReleaseStatus.CHECKING; Thread.sleep(20)) {
            assertTrue("check did not end", System.currentTimeMillis() < end);
        }
        return manager.getReleaseCheck();
    }

    private UpdateState runPipeline() throws Exception {
        // startUpdate(false) runs download, verification and session opening. The state is read
        // only after awaitIdle.
        manager.startUpdate(false);
        awaitIdle();
        return manager.getCurrentState();
    }

    private void assertFailed(FailureReason reason) throws Exception {
        UpdateState state = runPipeline();
        assertEquals(UpdatePhase.FAILED, state.phase);
        assertEquals(reason, state.error);
    }

    private void awaitIdle() throws Exception {
        // The pipeline counts as busy while an install job runs or the phase is still one of the
        // active phases.
        for (long end = System.currentTimeMillis() + 20000; manager.isInstallJobActive()
                || UpdateState.activePhases.contains(manager.getCurrentState().phase); Thread.sleep(20)) {
            assertTrue("pipeline did not end", System.currentTimeMillis() < end);
        }
        // The 100 ms pause lets work just finished post its main-thread callbacks, which the idle
        // call then runs.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }

    private int sessionId() {
        // Reads the session id the manager stored; -1 means none.
        return app.getSharedPreferences("raldatix_os_update", 0).getInt("sessionId", -1);
    }

    /** Reports the installer's status through the IntentSender the app committed its session with. */
    private void report(int status, int session, Intent confirm) throws Exception {
        Intent extras = new Intent().putExtra(PackageInstaller.EXTRA_STATUS, status)
                .putExtra(PackageInstaller.EXTRA_SESSION_ID, session).putExtra(Intent.EXTRA_INTENT, confirm);
        HeldSession.committed.sendIntent(app, 0, extras, null, null);
        // Runs the manager's handling of the status on the main thread before the caller makes its
        // assertions.
        ShadowLooper.idleMainLooper();
    }

    private NotificationManager notifications() {
        return app.getSystemService(NotificationManager.class);
    }
}
