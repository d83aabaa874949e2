/*
 * Robolectric tests for state kept in shared preferences. They check the home screen's event log
 * as it appears in the status report, the turn counters and average latency in the diagnostics
 * store, and the wake-listening setting with its need for the microphone permission. Each store is
 * opened again to read values back, so the tests cover what is persisted and not just an in-memory
 * copy.
 */
package norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import app.bridge.HomeStatusRequest;
import net.raldatix.rundellos.service.AmbientListenService;
import net.raldatix.rundellos.ui.home.HomeActivity;
import outcome.CompletedOutcome;
import outcome.FailedOutcome;
import outcome.FailureKind;
import util.AndroidCompat;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Harness;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Harness.resetWorkManager();
        Harness.resetUpdateManager();
        // The home screen calls the server as it starts: the stand-in must be up and trusted first.
        Harness.backend();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void homeShellEventsReachTheStatusReportNewestThirty() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Thirty-one events go in; the report keeps the newest 30, so e0 is dropped and the list
        // runs from e1 to e30.
        for (int i = 0; i < 31; i++) {
            home.recordEvent("e" + i);
        }

        JSONObject voice = new HomeStatusRequest("1.0", app, true, null, null, null, 0).invoke().getJSONObject("voice");
        JSONArray events = voice.getJSONArray("shellEvents");
        assertEquals(30, events.length());
        assertEquals("e1", events.getJSONObject(0).getString("event"));
        assertEquals("e30", events.getJSONObject(29).getString("event"));
    }

    @Test
    public void turnResultsCountEachOutcomeAndAverageTheirLatency() {
        PreferenceStore diagnostics = new PreferenceStore(app, 0);
        // One completed turn and one failed turn are recorded, with latencies of 1000 and 1501 ms.
        diagnostics.submit(false, new TurnResultRecorder(new CompletedOutcome("done", null), 1000));
        diagnostics.submit(false, new TurnResultRecorder(new FailedOutcome(FailureKind.NO_NETWORK, "offline", null), 1501));

        // A new store instance reads the state back from preferences.
        JSONObject state = new PreferenceStore(app, 0).readState();
        assertEquals(1, state.optInt("completed"));
        assertEquals(1, state.optInt("failed"));
        // The last reply comes from the most recent turn, the failed one.
        assertEquals("offline", state.optString("lastReply"));
        // (1000 + 1501) / 2 is 1250.5, which must read back as 1250.
        assertEquals(1250, state.optLong("averageLatencyMs"));
    }

    @Test
    public void enabledWakeListeningIsReadBackAndStartsOnlyWithTheMicrophone() {
        AndroidCompat.enableWakeListening(app);
        PreferenceStore prefs = new PreferenceStore(app, 6);
        assertTrue(prefs.isEnabled());
        // Without RECORD_AUDIO the setting is saved as enabled but left in NEEDS_PERMISSION, and
        // no service starts.
        assertEquals("NEEDS_PERMISSION", prefs.preferences.getString("state", null));
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // After the permission is granted, enabling again must start AmbientListenService.
        AndroidCompat.enableWakeListening(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AmbientListenService.class.getName(), started.getComponent().getClassName());
    }
}
