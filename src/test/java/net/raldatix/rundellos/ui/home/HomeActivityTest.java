/*
 * Robolectric tests for the home screen, each starting from a device paired with a local backend
 * through a saved credential. HomeActivity is started with an intent, and its WebView's client is
 * then driven by hand with page starts, finishes, errors and link clicks. The tests check the
 * navigation state, the status overlay, the calls the page's script bridge answers and what gets
 * loaded or launched. ServerRegistry is a process-wide singleton, so its fields are reset by
 * reflection after each test. Harness.ScriptLog records evaluated scripts so tests can check what
 * was sent to the page.
 */
package net.raldatix.rundellos.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import api.DeviceCredentials;
import app.bridge.FailedPage;
import app.bridge.LoadFailure;
import app.bridge.LoadedPage;
import app.bridge.ServerOrigin;
import app.bridge.WebBridge;
import net.raldatix.rundellos.R;
import norlelia.PreferenceStore;
import server.BackendStub;
import server.ServerRegistry;
import testing.Harness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Harness.ScriptLog.class)
public class HomeActivityTest {
    /**
     * One application context serves every test, both for building intents and for opening
     * PreferenceStore.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStub backend;
    private String home;
    /**
     * Kept so a test can send new intents to the running activity or take it through pause, stop
     * and destroy.
     */
    private ActivityController<HomeActivity> controller;

    @Before
    public void pair() throws Exception {
        backend = Harness.backend();
        Harness.resetWorkManager();
        home = backend.baseUrl();
        Harness.ScriptLog.scripts.clear();
        // Saving a credential with a fresh backend token puts every test in the paired state
        // unless the test clears it.
        new PreferenceStore(context, 3).saveCredential(new DeviceCredentials(home, backend.issueToken()));
    }

    /** The registry is one per process: each test starts from the settings' list again. */
    @After
    public void forgetOrigins() throws Exception {
        // Setting the list to null rather than empty is what makes the registry read the origins
        // from settings again; an empty list instead means no server.
        registry("servers", null);
        ((Set<?>) registry("failed", null)).clear();
    }

    /**
     * Reflection helper that writes the field only when it is "servers" and always returns the
     * field's current value; for any other name the value argument is ignored.
     */
    private static Object registry(String name, Object value) throws Exception {
        Field field = ServerRegistry.class.getDeclaredField(name);
        field.setAccessible(true);
        if (name.equals("servers")) {
            field.set(ServerRegistry.INSTANCE, value);
        }
        return field.get(ServerRegistry.INSTANCE);
    }

    private HomeActivity start(Intent intent) {
        // setup() runs create, start and resume, so the activity has already begun its first load
        // when it returns.
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        HomeActivity activity = controller.get();
        // A test can only compare URLs once the first loadUrl has happened, which may need a few
        // looper turns.
        await(() -> web(activity).getLastLoadedUrl() != null);
        return activity;
    }

    private HomeActivity start() {
        return start(new Intent(context, HomeActivity.class));
    }

    private static ShadowWebView web(HomeActivity activity) {
        return shadowOf(activity.webView);
    }

    /**
     * Runs the main looper until the condition holds, failing after 10 seconds of wall-clock time;
     * the yield gives background threads a chance to post their results.
     */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /** The WebView starts and finishes a page, as it reports each load to its client. */
    private static void show(HomeActivity activity, String url) {
        // Calls the client's callbacks directly, because the shadow WebView loads nothing and
        // reports no page events of its own.
        WebViewClient client = activity.webView.getWebViewClient();
        client.onPageStarted(activity.webView, url, null);
        client.onPageFinished(activity.webView, url);
    }

    private static WebResourceRequest request(String url) {
        // A main-frame GET with a user gesture, the kind of request a tapped link produces.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static void fail(HomeActivity activity, String url, int code) {
        // The code is passed as given; -2 is WebViewClient.ERROR_HOST_LOOKUP, which the failover
        // test expects to be classed as LoadFailure.DNS.
        activity.webView.getWebViewClient().onReceivedError(activity.webView, request(url), new WebResourceError() {
            public int getErrorCode() { return code; }
            public CharSequence getDescription() { return "error " + code; }
        });
    }

    private static WebBridge bridge(HomeActivity activity) {
        return (WebBridge) web(activity).getJavascriptInterface("RaldatixOsBridge");
    }

    private static String overlay(HomeActivity activity) {
        // Visibility 0 is View.VISIBLE; a hidden overlay gives null, so a test can assert both
        // that the overlay is shown and what it says.
        return activity.binding.statusOverlay.getVisibility() == 0 ? activity.binding.statusText.getText().toString() : null;
    }

    @Test
    public void loadsPairedServersHomePageAndTellsItTheNativeState() {
        HomeActivity activity = start();
        assertEquals(home, web(activity).getLastLoadedUrl());
        show(activity, home + "/");
        assertTrue(activity.navigationState.page instanceof LoadedPage);
        assertNull(overlay(activity));
        // The status event must report the device as enrolled, with the JSON key and value written
        // exactly as in the string.
        assertTrue(Harness.ScriptLog.scripts.stream().anyMatch(js -> js.contains("rundellos-native-status") && js.contains("\"enrolled\":true")));
        assertEquals(home, bridge(activity).serverOrigin());
    }

    @Test
    public void failedOriginFailsOverToNextTrustedOriginAndRetries() throws Exception {
        ServerOrigin first = ServerOrigin.parse("Home", "https://localhost:8443");
        ServerOrigin second = ServerOrigin.parse("Spare", "https://127.0.0.1:8443");
        // With two origins listed, a failure on the first gives the activity somewhere to fail
        // over to.
        registry("servers", Arrays.asList(first, second));
        HomeActivity activity = start();
        // Reports a host-lookup failure on the home page's URL, the page the activity loaded
        // first.
        fail(activity, home, -2);
        assertEquals(second, activity.homeServer);
        assertEquals(LoadFailure.DNS, ((FailedPage) activity.navigationState.page).failure);
        // The overlay counts down a 2-second retry, and the hint below it stays visible (0) for
        // this kind of failure.
        assertEquals(activity.getString(R.string.status_retry_in, 2), overlay(activity));
        assertEquals(0, activity.binding.statusHint.getVisibility());
        // Advancing the looper clock by exactly the announced 2 seconds must fire the retry
        // against the second origin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("https://127.0.0.1:8443", web(activity).getLastLoadedUrl());
    }

    @Test
    public void untrustedPageIsRefusedAndTheBridgeAnswersNothing() throws Exception {
        HomeActivity activity = start();
        // A page finishing on a host outside the registry's list must be marked UNTRUSTED_PAGE
        // even though no error was reported.
        show(activity, "https://evil.test/");
        assertEquals(LoadFailure.UNTRUSTED_PAGE, ((FailedPage) activity.navigationState.page).failure);
        assertEquals(activity.getString(R.string.status_untrusted), overlay(activity));
        // 8 is View.GONE: the hint is hidden for a refused page.
        assertEquals(8, activity.binding.statusHint.getVisibility());
        Harness.ScriptLog.scripts.clear();
        WebBridge bridge = bridge(activity);
        // Every method the page's script can reach is called with plausible arguments, so any
        // method added to the bridge later is covered too.
        for (Method method : WebBridge.class.getMethods()) {
            if (!method.isAnnotationPresent(JavascriptInterface.class)) continue;
            Object[] args = new Object[method.getParameterCount()];
            Class<?>[] types = method.getParameterTypes();
            for (int i = 0; i < args.length; i++) {
                // Doubles get 0.0, booleans true, openSiteLogin's first argument gets a site name
                // and all other strings get a URL on a listed host, so a refusal cannot be blamed
                // on bad input.
                args[i] = types[i] == double.class ? 0.0 : types[i] == boolean.class ? Boolean.TRUE
                        : i == 0 && method.getName().equals("openSiteLogin") ? "Site" : "https://localhost:8443/x";
            }
            Object answer = method.invoke(bridge, args);
            // A refused call may answer only null, "{}", "rejected", an empty string or false.
            assertTrue(method.getName() + " -> " + answer,
                    answer == null || Arrays.asList("{}", "rejected", "", Boolean.FALSE).contains(answer));
        }
        // While the page is refused, no bridge call may start an activity, send any script to the
        // page or load a new URL.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Collections.emptyList(), Harness.ScriptLog.scripts);
        assertEquals(home, web(activity).getLastLoadedUrl());
    }

    @Test
    public void launchIntentsOpenPairAReminderAndAskTheLoadedPage() {
        HomeActivity activity = start(new Intent(context, HomeActivity.class)
                .putExtra("net.raldatix.rundellos.extra.REMINDER_URL", "/reminders/7")
                .putExtra("net.raldatix.rundellos.extra.ASK_TEXT", "say \"hi\"\nnow"));
        // A relative reminder path is resolved against the paired server's base URL.
        assertEquals(home + "/reminders/7", web(activity).getLastLoadedUrl());
        show(activity, home + "/reminders/7");
        // The ask text is JSON-quoted before it goes into the script, so the quote marks and the
        // newline arrive escaped.
        assertEquals("window.raldatixOsWake && window.raldatixOsWake.ask(\"say \\\"hi\\\"\\nnow\")",
                web(activity).getLastEvaluatedJavascript());

        // A reminder URL on another host is sent as a new intent to the already running activity.
        controller.newIntent(new Intent(context, HomeActivity.class).putExtra("net.raldatix.rundellos.extra.REMINDER_URL", "https://evil.test/x"));
        controller.newIntent(new Intent(context, HomeActivity.class).putExtra("net.raldatix.rundellos.extra.REMINDER_URL", home + "/r/8"));
        // Only one open event may be dispatched, for the home URL; the one for the other host must
        // not reach the page at all.
        assertEquals(1, Harness.ScriptLog.scripts.stream().filter(js -> js.contains("rundellos-notification-open")).count());
        // Slashes appear as \/ because the detail is JSON that escapes forward slashes.
        assertTrue(Harness.ScriptLog.scripts.contains("window.dispatchEvent(new CustomEvent('rundellos-notification-open', { detail: {\"url\":\""
                + home.replace("/", "\\/") + "\\/r\\/8\"} }))"));
        // The OPEN_PAIR extra sends the running activity to the server's /pair page.
        controller.newIntent(new Intent(context, HomeActivity.class).putExtra("net.raldatix.rundellos.extra.OPEN_PAIR", true));
        assertEquals(home + "/pair", web(activity).getLastLoadedUrl());
    }

    @Test
    public void viewLinkStartsPairingOnlyWhenUnpaired() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("rundellos://pair?code=ABC"));
        // A copy of the link is passed so both starts use an identical, unmodified intent.
        HomeActivity paired = start(new Intent(link));
        assertFalse(paired.pairingStarted);
        // The activity removes the link's data even when it does not act on it, so the same link
        // is not handled again later.
        assertNull(paired.getIntent().getData());
        // The first activity is torn down before the second starts, so only one instance reacts to
        // the link.
        controller.pause().stop().destroy();

        // Clearing the stored preferences and cookies leaves the device unpaired for the second
        // start.
        new PreferenceStore(context, 3).preferences.edit().clear().commit();
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
        HomeActivity unpaired = start(new Intent(link));
        assertTrue(unpaired.pairingStarted);
        assertEquals(home + "/pair", web(unpaired).getLastLoadedUrl());
    }

    @Test
    public void installUpdateExtraIsActedOnAtResume() {
        HomeActivity activity = start(new Intent(context, HomeActivity.class).putExtra("net.raldatix.rundellos.extra.INSTALL_UPDATE", true));
        // After resume the request flag is already false and the extra is gone from the intent, so
        // a later resume does not act on it again.
        assertFalse(activity.installUpdateRequested);
        assertFalse(activity.getIntent().hasExtra("net.raldatix.rundellos.extra.INSTALL_UPDATE"));
    }

    @Test
    public void linksLoadInPlaceOnlyWhenTrustedAndOthersLeaveTheApp() {
        HomeActivity activity = start();
        show(activity, home + "/");
        WebViewClient client = activity.webView.getWebViewClient();
        // false means the WebView loads a link on the paired server itself.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request(home + "/settings")));

        assertTrue(client.shouldOverrideUrlLoading(activity.webView,
                request("intent://x#Intent;scheme=other;S.browser_fallback_url=https%3A%2F%2Fevil.test%2F;end")));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(activity.webView,
                request("intent://x#Intent;scheme=other;S.browser_fallback_url=https%3A%2F%2Flocalhost%2Fhelp;end")));
        // A fallback on localhost is loaded in the WebView instead of leaving the app.
        assertEquals("https://localhost/help", web(activity).getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("https://example.com/a")));
        // An ordinary https link on an unlisted host opens outside the app through a VIEW intent.
        assertEquals("https://example.com/a", shadowOf(activity).getNextStartedActivity().getDataString());

        WebBridge bridge = bridge(activity);
        // openWebPage refuses a private-network address and the paired server's own URL; only the
        // outside page gets an activity.
        assertEquals("rejected", bridge.openWebPage("https://192.168.1.4/"));
        assertEquals("rejected", bridge.openWebPage(home + "/x"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        bridge.openWebPage("https://example.com/b");
        assertEquals("https://example.com/b", shadowOf(activity).getNextStartedActivity().getDataString());

        assertEquals("rejected", bridge.openSiteLogin("Shop", "https://shop.test/login", "Shop", "other.test"));
        assertEquals("opened", bridge.openSiteLogin("Shop", "https://www.shop.test/login", "Shop", "shop.test,cdn.test"));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("net.raldatix.rundellos.ui.login.SiteLoginActivity", login.getComponent().getClassName());
        assertEquals(Arrays.asList("shop.test", "cdn.test"),
                Arrays.asList(login.getStringArrayExtra("com.example.homeos.extra.SITE_LOGIN_DOMAINS")));
    }

    @Test
    public void withNoServerTheOverlaySaysSo() throws Exception {
        registry("servers", Collections.emptyList());
        // start() is not used because it waits for a loaded URL, and with no server none will ever
        // come.
        controller = Robolectric.buildActivity(HomeActivity.class, new Intent(context, HomeActivity.class)).setup();
        HomeActivity activity = controller.get();
        await(() -> activity.getString(R.string.status_no_server).equals(overlay(activity)));
        // The spinner is hidden (8, View.GONE) because nothing is loading.
        assertEquals(8, activity.binding.statusProgress.getVisibility());
        assertNull(web(activity).getLastLoadedUrl());
    }

    @Test
    public void networkDownThenBackReloadsTheHomePage() {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        // A null active network makes the device look offline from the first load.
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity activity = start();
        // Moving the looper clock 31 seconds runs the pending timers; after that the page must
        // have failed with NO_NETWORK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(LoadFailure.NO_NETWORK, ((FailedPage) activity.navigationState.page).failure);
        assertEquals(activity.getString(R.string.status_hint_offline), activity.binding.statusHint.getText().toString());

        // Loading about:blank first means the later wait can pass only through a fresh reload of
        // the home page.
        activity.webView.loadUrl("about:blank");
        // A copy is iterated, so the loop does not depend on the shadow's live collection staying
        // the same while callbacks run.
        List<ConnectivityManager.NetworkCallback> callbacks = new java.util.ArrayList<>(shadowOf(cm).getNetworkCallbacks());
        assertFalse(callbacks.isEmpty());
        for (ConnectivityManager.NetworkCallback callback : callbacks) {
            // Every registered callback is told a network is up, whichever one the activity
            // registered.
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> home.equals(web(activity).getLastLoadedUrl()));
    }
}
