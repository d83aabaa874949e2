/*
 * Tests how the home screen's web page reaches the offline cache, driving it the way the page
 * does. Requests go straight into the WebView client's request interception, and offline state and
 * settings go through the page's JavaScript bridge object. Before each test, the shared cache
 * handle is cleared and the home activity is built fresh. The fake file system is set so that
 * 262144 blocks of Robolectric's default 4096-byte size make 1 GiB. That gives a 64 GiB device
 * with 32 GiB free, which the budget figures are worked from.
 */
package app.offline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import app.bridge.WebBridge;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import net.raldatix.rundellos.ui.home.HomeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import testing.Harness;
import util.AndroidCompat;

/** The offline cache as the home screen's page meets it: cached episodes served, settings and state. */
@RunWith(RobolectricTestRunner.class)
public class OfflineBridgeTest {
    private HomeActivity activity;
    private WebBridge bridge;

    @Before
    public void startHome() throws Exception {
        Harness.resetWorkManager();
        Harness.backend();
        // Clears the process-wide cache handle, so the store the test writes to is created for
        // this test's activity and not kept from an earlier one.
        OfflineCacheHub.cacheInstance = null;
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The page URL is set to the same local origin that the cached audio URLs use; the
        // other-origin request below is checked against it.
        activity.currentUrl = "https://localhost:8443/";
        bridge = (WebBridge) shadowOf(activity.webView).getJavascriptInterface("RaldatixOsBridge");
        // Arguments are total, free and available block counts: 64 GiB total, 32 GiB free.
        ShadowStatFs.registerStats(activity.getFilesDir(), 64 * 262144, 32 * 262144, 32 * 262144);
    }

    /**
     * Builds a plain GET subresource request with the given headers, enough for
     * shouldInterceptRequest to look at the URL and any Range header.
     */
    private static WebResourceRequest get(String url, Map<String, String> headers) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return headers; }
        };
    }

    /**
     * Calls the client's interception hook directly; a null result means the request is left to
     * the network.
     */
    private WebResourceResponse load(String url, Map<String, String> headers) {
        return shadowOf(activity.webView).getWebViewClient().shouldInterceptRequest(activity.webView, get(url, headers));
    }

    @Test
    public void servesACachedEpisodeWholeOrByRange() throws Exception {
        byte[] audio = new byte[1000];
        for (int i = 0; i < audio.length; i++) {
            // Each byte holds its index modulo 256, so a range served from the wrong offset fails
            // the array comparison.
            audio[i] = (byte) i;
        }
        OfflineStore store = OfflineCacheHub.INSTANCE.getCache(activity);
        OfflineKey key = new OfflineKey("podcast_episode", AndroidCompat.buildEpisodeKey("show1", "ep1"));
        try (FileOutputStream out = new FileOutputStream(store.getPartFile(key))) {
            out.write(audio);
        }
        // The bytes are written to the entry's part file first, and commitEntry is then called
        // with the full length of 1000.
        store.commitEntry(key, audio.length);
        String url = "https://localhost:8443/api/podcasts/audio?show=show1&episode=ep1";

        WebResourceResponse whole = load(url, Collections.emptyMap());
        assertEquals(200, whole.getStatusCode());
        assertEquals("audio/mpeg", whole.getMimeType());
        assertArrayEquals(audio, whole.getData().readAllBytes());

        // The header name is lower case here and capitalised in the 416 case, so both spellings
        // must be recognised. The range is inclusive: 100-199 is 100 bytes, copyOfRange(100, 200).
        WebResourceResponse part = load(url, Collections.singletonMap("range", "bytes=100-199"));
        assertEquals(206, part.getStatusCode());
        assertEquals("bytes 100-199/1000", part.getResponseHeaders().get("Content-Range"));
        assertArrayEquals(Arrays.copyOfRange(audio, 100, 200), part.getData().readAllBytes());

        // The start of 5000 lies past the 1000-byte entry, so the range cannot be satisfied.
        assertEquals(416, load(url, Collections.singletonMap("Range", "bytes=5000-")).getStatusCode());
        // Not cached, another origin: left to the network.
        assertNull(load("https://localhost:8443/api/podcasts/audio?show=show1&episode=ep2", Collections.emptyMap()));
        assertNull(load("https://elsewhere.example/api/podcasts/audio?show=show1&episode=ep1", Collections.emptyMap()));
    }

    @Test
    public void storageFiguresKeepAReserveFree() throws Exception {
        long gib = 1024L * 1024 * 1024;
        // 64 GiB device, 32 GiB free: 15% stays free, the pool may take half of what is free.
        JSONObject state = new JSONObject(bridge.getOfflineState());
        assertEquals(32 * gib, state.getLong("deviceFreeBytes"));
        // The reserve is 15% of the device size: 64 GiB × 15 / 100, about 9.6 GiB.
        assertEquals(64 * gib * 15 / 100, state.getLong("offlineReserveBytes"));
        // The expected 16 GiB is half of the 32 GiB free. That is less than free space minus
        // reserve, about 22.4 GiB.
        assertEquals(16 * gib, state.getLong("offlineBudgetBytes"));
        // 16 GiB device, 5 GiB free: at least 3 GiB stays free.
        ShadowStatFs.registerStats(activity.getFilesDir(), 16 * 262144, 5 * 262144, 5 * 262144);
        state = new JSONObject(bridge.getOfflineState());
        // 15% of 16 GiB is about 2.4 GiB, below the 3 GiB floor, so the floor applies.
        assertEquals(3 * gib, state.getLong("offlineReserveBytes"));
        // The expected 2 GiB is free space minus reserve (5 − 3). That is less than half of the
        // free space, 2.5 GiB.
        assertEquals(2 * gib, state.getLong("offlineBudgetBytes"));
    }

    @Test
    public void settingsRoundTripThroughTheBridge() throws Exception {
        // setOfflineSettings returns the resulting state as JSON, so it can be read straight away
        // without a separate getOfflineState call.
        JSONObject state = new JSONObject(bridge.setOfflineSettings("{\"storageCap\":\"2gb\",\"cellular\":\"never\"}"));
        assertEquals("2gb", state.getJSONObject("settings").getString("storageCap"));
        assertEquals("never", state.getJSONObject("settings").getString("cellular"));
        // An unknown value keeps the stored one; the state read back agrees.
        bridge.setOfflineSettings("{\"storageCap\":\"3gb\",\"cellular\":\"everything\"}");
        JSONObject read = new JSONObject(bridge.getOfflineState());
        assertEquals("2gb", read.getJSONObject("settings").getString("storageCap"));
        assertEquals("everything", read.getJSONObject("settings").getString("cellular"));
        // The 2gb cap brings the budget down to 2 GiB from the 16 GiB the device figures alone
        // would allow.
        assertEquals(2L * 1024 * 1024 * 1024, read.getLong("offlineBudgetBytes"));
        assertTrue(read.has("offlineItems"));
    }
}
