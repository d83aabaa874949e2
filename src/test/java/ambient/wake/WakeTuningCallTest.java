/*
 * Checks how the listening service applies wake tuning fetched from the test backend. A good reply
 * updates the engine's tuning and stores the override and a fetch time in the wake_tuning
 * preferences. A garbled reply leaves both the tuning and the preferences untouched. Each test
 * builds a fresh service in setUp, then refresh runs one TuningRefresher and polls until the
 * backend has logged its request and, on success, the cache holds fetched_at_ms.
 */
package ambient.wake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import api.DeviceCredentials;
import app.wake.WakeTuning;

import java.time.Duration;

import net.raldatix.rundellos.service.AmbientListenService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendStub;
import testing.Harness;

/** The server's wake tuning fetched by the listening service (TuningRefresher over WakeTuningCall). */
@RunWith(RobolectricTestRunner.class)
public class WakeTuningCallTest {
    private BackendStub backend;
    private AmbientListenService service;
    private SharedPreferences cache;

    @Before
    public void setUp() throws Exception {
        backend = Harness.backend();
        Harness.resetWorkManager();
        service = Robolectric.buildService(AmbientListenService.class).create().get();
        // The test reads the same preference file the service writes, so the presence of its keys
        // shows whether a fetch was stored.
        cache = service.getSharedPreferences("wake_tuning", 0);
    }

    /** Runs one refresh and waits until its result has been handed to the service. */
    private void refresh() throws Exception {
        // Counting requests before the call lets the wait below spot this refresh's request even
        // when earlier tests left entries in the backend log.
        int before = backend.requests().size();
        DeviceCredentials credential = new DeviceCredentials(backend.baseUrl(), backend.issueToken());
        new TuningRefresher(credential, null, "1.0", service).invoke(null, null);
        // A twenty-second deadline; the assert fails the test instead of looping forever when the
        // request never arrives.
        long end = System.currentTimeMillis() + 20000;
        while (backend.requests().size() == before) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // The reply reaches the service's main thread shortly after the request.
        for (int i = 0; i < 20 && !cache.contains("fetched_at_ms"); i++) {
            // At most 20 rounds of 25 ms, about half a second; after a garbled reply fetched_at_ms
            // never appears, so the loop just runs out without failing.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void fetchedTuningIsAppliedAndCached() throws Exception {
        backend.setWakeTuning(new JSONObject().put("detectionThreshold", 0.7).put("minConsecutiveHops", 4).put("inputAgcMaxGainDb", 9.0));
        refresh();
        // The engine must hold the three values given to the stub; the float is compared with a
        // 1e-6 tolerance because 0.7 is not exact in binary.
        WakeTuning tuning = service.wakeEngine.tuning;
        assertEquals(0.7f, tuning.detectionThreshold, 1e-6);
        assertEquals(4, tuning.minConsecutiveHops);
        assertEquals(9.0, tuning.inputAgcMaxGainDb, 1e-9);
        assertTrue(cache.getString("override_json", "").contains("minConsecutiveHops"));
        assertTrue(cache.contains("fetched_at_ms"));
    }

    @Test
    public void unreadableReplyKeepsTheCachedTuning() throws Exception {
        WakeTuning before = service.wakeEngine.tuning;
        backend.garbleNext("/api/android/wake-tuning");
        refresh();
        // Equality with the tuning read before the refresh shows the engine kept its earlier
        // tuning after the unreadable reply.
        assertEquals(before, service.wakeEngine.tuning);
        // Neither cache key is written, so a failed parse leaves no sign that a fetch happened.
        assertFalse(cache.contains("fetched_at_ms"));
        assertFalse(cache.contains("override_json"));
    }
}
