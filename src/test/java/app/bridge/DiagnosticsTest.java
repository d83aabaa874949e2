/*
 * Exercises diagnostics against the test backend. Shell events and crashes are stored in a
 * PreferenceStore and read back. Status reports are resent only when something changed or an
 * interval passed, and a pending hang is uploaded once. A package-replaced broadcast is timed and
 * reported. setUp saves credentials for the stub and clears StatusHelpers.lastStatus, so each test
 * starts with no earlier report to compare against. waitFor and settle idle the main looper
 * between sleeps because the reports finish asynchronously.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.LifecycleRegistry;

import api.DeviceCredentials;
import app.crash.SwitchFunction;
import app.home.status.StatusHelpers;
import net.raldatix.rundellos.update.PackageReplacedReceiver;
import norlelia.PreferenceStore;
import norlelia.ShellEventAppender;
import server.BackendStub;
import testing.Harness;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTest {
    private Context context;
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        Harness.resetWorkManager();
        context = RuntimeEnvironment.getApplication();
        backend = Harness.backend();
        // The stored credentials point the status and hang uploads at this test's backend.
        new PreferenceStore(context, 3).saveCredential(new DeviceCredentials(backend.baseUrl(), backend.issueToken()));
        StatusHelpers.lastStatus = null;
    }

    @Test
    public void shellEventAndCrashAreRecordedAndReadBack() throws Exception {
        PreferenceStore diagnostics = new PreferenceStore(context, 0);
        diagnostics.submit(false, new ShellEventAppender(diagnostics, "home-shown", true, false));
        diagnostics.submit(true, new SwitchFunction(diagnostics, "IllegalStateException", "main"));
        // Events come back in submit order: the shell event first, then the crash, recorded as
        // crash: plus the exception name, @ and the thread name.
        JSONArray events = diagnostics.readState().getJSONArray("shellEvents");
        assertEquals("home-shown", events.getJSONObject(0).getString("event"));
        assertEquals("crash:IllegalStateException@main", events.getJSONObject(1).getString("event"));
    }

    @Test
    public void statusIsResentOnlyOnChangeOrAfterItsIntervalAndAHangOnce() throws Exception {
        // The stored hang message is what StatusHelpers later returns as unreported, so it must be
        // written before the first report.
        context.getSharedPreferences("hang_watchdog", 0).edit().putString("lastHang", "main thread blocked 6000 ms").commit();
        // These baselines make the later counts relative, so reports from earlier tests do not
        // matter.
        int reports = backend.statusReports().size();
        int hangs = backend.hangReports().size();
        StatusHelpers.reportHomeStatus(context, resumedScope(), true);
        waitFor(() -> backend.hangReports().size() == hangs + 1 && StatusHelpers.getUnreportedHang(context) == null);
        // The hang is cleared from the next report, which changes it, so it is sent once more.
        StatusHelpers.reportHomeStatus(context, resumedScope(), true);
        waitFor(() -> backend.statusReports().size() == reports + 2);
        // A third, identical report inside the interval is expected to be skipped; settle gives it
        // time to arrive if it were sent, and the count must stay two above the baseline.
        StatusHelpers.reportHomeStatus(context, resumedScope(), true);
        settle();
        assertEquals(reports + 2, backend.statusReports().size());

        HomeStatusSnapshot last = StatusHelpers.lastStatus;
        // Backdating the last report by 1,800,000 ms (30 minutes), with every other field copied,
        // makes the next report due by age alone.
        StatusHelpers.lastStatus = new HomeStatusSnapshot(last.foreground, last.versionName, System.currentTimeMillis() - 1_800_000L,
                last.releaseTag, last.musicFingerprint, last.startupSummary, null);
        StatusHelpers.reportHomeStatus(context, resumedScope(), true);
        waitFor(() -> backend.statusReports().size() == reports + 3);
        // Flipping the last argument from true to false is a change, so another report goes out
        // straight away.
        StatusHelpers.reportHomeStatus(context, resumedScope(), false);
        waitFor(() -> backend.statusReports().size() == reports + 4);
        // Across all four sent reports the hang was uploaded only once.
        assertEquals(hangs + 1, backend.hangReports().size());
    }

    @Test
    public void packageReplacedIsTimedAndReported() throws Exception {
        int reports = backend.statusReports().size();
        new PackageReplacedReceiver().onReceive(context, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        waitFor(() -> backend.statusReports().size() > reports);
        // Besides reporting, the receiver records packageReplacedAtMs in the StartupTracker state
        // for this context.
        assertNotNull(StartupTracker.INSTANCE.stateFor(context).values.read("packageReplacedAtMs"));
    }

    private static LifecycleCoroutineScope resumedScope() {
        // A minimal owner whose lifecycle is already RESUMED gives a scope in which work that
        // waits for a resumed lifecycle can run at once.
        LifecycleOwner owner = new LifecycleOwner() {
            private final LifecycleRegistry registry = new LifecycleRegistry(this);

            {
                registry.setCurrentState(Lifecycle.State.RESUMED);
            }

            @Override
            public Lifecycle getLifecycle() {
                return registry;
            }
        };
        return LifecycleOwnerKt.getLifecycleScope(owner);
    }

    private interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Polls up to 200 times with 100 ms sleeps, about 20 seconds, idling the main looper before
     * each check so posted callbacks run; fails the test if the condition never holds.
     */
    private static void waitFor(Condition condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            Thread.sleep(100);
        }
        fail("timed out");
    }

    /**
     * Ten rounds of idle and a 150 ms sleep, 1.5 s in all, with no condition; used where the test
     * expects nothing further to arrive.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(150);
        }
    }
}
