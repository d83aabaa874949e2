/*
 * Drives the home screen's launcher through the WebBridge the page uses. The tests add, launch,
 * reorder and remove app tiles, and pick the app behind the phone tile. They also merge a person's
 * layout with the stub backend, open outside links and use the native apps panel. install
 * registers a fake launchable app with the shadow LauncherApps and PackageManager and returns its
 * tile key. handles makes the PackageManager resolve an intent to a package, and await polls a
 * condition while idling the main looper.
 */
package app.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.UserManager;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;

import api.DeviceCredentials;
import app.bridge.WebBridge;
import databinding.HomeBinding;
import net.raldatix.rundellos.ui.home.HomeActivity;
import norlelia.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import server.BackendStub;
import testing.Harness;

@RunWith(RobolectricTestRunner.class)
public class LauncherJobsTest {
    private BackendStub backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = Harness.backend();
        Harness.resetWorkManager();
        app = RuntimeEnvironment.getApplication();
        // The credentials give the activity its server URL; the page loads simulated below use
        // that same URL.
        new PreferenceStore(app, 3).saveCredential(new DeviceCredentials(backend.baseUrl(), backend.issueToken()));
    }

    private HomeActivity home;

    /** HomeActivity as Robolectric starts it, its WebView showing the server's page; the page's bridge. */
    private WebBridge bridge() {
        // The activity is kept in the field as well, for tests that reach into its panels
        // afterwards.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowWebView web = shadowOf(home.webView);
        // Telling the WebView client that the backend's root page started and finished loading
        // makes the home screen treat the page as the server's own before the bridge is fetched.
        web.getWebViewClient().onPageStarted(home.webView, backend.baseUrl() + "/", null);
        web.getWebViewClient().onPageFinished(home.webView, backend.baseUrl() + "/");
        shadowOf(Looper.getMainLooper()).idle();
        // The bridge is the object the activity registered under this JavaScript interface name.
        return (WebBridge) web.getJavascriptInterface("RaldatixOsBridge");
    }

    /** An app LauncherApps lists for this user, and the PackageManager knows; returns its key. */
    private String install(String pkg, String label) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = pkg;
        info.name = pkg + ".Main";
        info.nonLocalizedLabel = label;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // LauncherActivityInfo is built reflectively from an internal info object for the current
        // user, with an incremental state that is not loading and has progress 1.
        LauncherActivityInfo activity = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, app),
                ClassParameter.from(LauncherActivityInfoInternal.class,
                        new LauncherActivityInfoInternal(info, new IncrementalStatesInfo(false, 1f, 0L), Process.myUserHandle())));
        LauncherApps launcherApps = app.getSystemService(LauncherApps.class);
        shadowOf(launcherApps).addActivity(Process.myUserHandle(), activity);
        // Enabling the component and installing a PackageInfo make the app both listed and known;
        // a tile key that points at anything else is refused in the tests.
        shadowOf(launcherApps).setActivityEnabled(Process.myUserHandle(), new ComponentName(pkg, pkg + ".Main"));
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = info.applicationInfo;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        long serial = app.getSystemService(UserManager.class).getSerialNumberForUser(Process.myUserHandle());
        // A key is the user's serial number, a colon, then the short component name, e.g.
        // 0:com.example.mail/.Main if the serial were 0.
        return serial + ":" + new ComponentName(pkg, pkg + ".Main").flattenToShortString();
    }

    /**
     * Registers pkg as a handler for exactly this intent, which the role choices and link opening
     * then find.
     */
    private void handles(Intent intent, String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Up to 200 rounds of a 50 ms sleep plus a main looper idle, about 10 s, then one more check
     * whose assert fails with the given message on timeout.
     */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    private static List<String> order(WebBridge bridge) throws Exception {
        // getLauncherState returns JSON text whose order array lists tile ids such as page:news or
        // app: followed by a key.
        JSONArray order = new JSONObject(bridge.getLauncherState()).getJSONArray("order");
        List<String> ids = new java.util.ArrayList<>();
        for (int i = 0; i < order.length(); i++) {
            ids.add(order.getString(i));
        }
        return ids;
    }

    @Test
    public void launchesAnAddedTileAndRejectsUnknownKeys() throws Exception {
        String key = install("com.example.mail", "Mail");
        WebBridge bridge = bridge();
        assertEquals("added", bridge.addAppShortcut(key));
        // Adding the same key a second time reports exists, and a key that no listed app has is
        // rejected.
        assertEquals("exists", bridge.addAppShortcut(key));
        assertEquals("rejected", bridge.addAppShortcut("0:com.example.none/.Main"));
        assertEquals("opened", bridge.launchApp("app:" + key));
        assertEquals("rejected", bridge.launchApp("app:nothing"));
        // launchApp needs both a known prefix and a known id: app:nothing, a bare word and get:
        // with an unknown package are all refused.
        assertEquals("rejected", bridge.launchApp("mail"));
        assertEquals("rejected", bridge.launchApp("get:com.example.none"));
    }

    @Test
    public void phoneTileAsksForAChoiceThenDialsTheChosenApp() throws Exception {
        String dialer = install("com.example.dialer", "Dialer");
        install("com.example.calls", "Calls");
        // Two dial handlers leave the choice open, so launching the phone tile returns choose
        // until one is picked.
        handles(new Intent(Intent.ACTION_DIAL), "com.example.dialer");
        handles(new Intent(Intent.ACTION_DIAL), "com.example.calls");
        WebBridge bridge = bridge();
        // The phone tile is present without ever being added, whereas app:messages is absent and
        // is rejected.
        assertTrue(new JSONObject(bridge.getLauncherState()).getJSONObject("shortcuts").has("app:phone"));
        assertEquals("rejected", bridge.launchApp("app:messages"));
        assertEquals("choose", bridge.launchApp("app:phone"));
        JSONArray choices = new JSONObject(bridge.getRoleChoices("phone")).getJSONArray("choices");
        assertEquals(2, choices.length());
        // Only a key among the listed candidates can be chosen; an unknown key is refused.
        assertEquals("rejected", bridge.chooseRoleApp("phone", "0:com.example.none/.Main"));
        assertEquals("chosen", bridge.chooseRoleApp("phone", dialer));
        assertEquals("opened", bridge.launchApp("app:phone"));
        // After the choice, launching the tile starts ACTION_DIAL aimed at the chosen package.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("com.example.dialer", dial.getPackage());
    }

    @Test
    public void pageReordersAndRemovesTilesButCannotDropOrInventThem() throws Exception {
        String mail = install("com.example.mail", "Mail");
        String maps = install("com.example.maps", "Maps");
        WebBridge bridge = bridge();
        bridge.addAppShortcut(mail);
        bridge.addAppShortcut(maps);
        JSONObject state = new JSONObject(bridge.getLauncherState());
        assertEquals("ready", state.getJSONObject("shortcuts").getJSONObject("app:" + mail).getString("status"));
        // The first app in the installed list must be flagged as added after the two adds.
        JSONObject installed = new JSONObject(bridge.listInstalledApps()).getJSONArray("apps").getJSONObject(0);
        assertTrue(installed.getBoolean("added"));

        // An accepted order holds exactly the current tiles, in any arrangement.
        String reordered = new JSONArray(List.of("page:news", "app:" + maps, "app:" + mail)).toString();
        assertEquals("saved", bridge.setLauncherOrder(reordered));
        assertEquals(List.of("page:news", "app:" + maps, "app:" + mail), order(bridge));
        // A missing tile, an extra unknown tile, or a bad id next to a non-string entry is each
        // rejected.
        assertEquals("rejected", bridge.setLauncherOrder(new JSONArray(List.of("app:" + maps)).toString()));
        assertEquals("rejected", bridge.setLauncherOrder(new JSONArray(List.of("app:" + maps, "app:" + mail, "app:x")).toString()));
        assertEquals("rejected", bridge.setLauncherOrder("[\"page:Bad\",1]"));

        // Removing a tile also takes it out of the order; removing it again is rejected because it
        // is gone.
        assertEquals("removed", bridge.removeAppShortcut("app:" + mail));
        assertEquals("rejected", bridge.removeAppShortcut("app:" + mail));
        assertEquals(List.of("page:news", "app:" + maps), order(bridge));
    }

    @Test
    public void personLayoutIsMergedWithTheServerAndRetriedAfterAnUnreachableServer() throws Exception {
        String mail = install("com.example.mail", "Mail");
        // Gives the store link for the uninstalled notes package a handler, so its get: tile can
        // be opened later.
        handles(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.notes")), "com.example.store");
        // The server's layout for this person holds one tile, for an app that is not installed on
        // the device.
        backend.setLayout("anna", new JSONArray("[{\"packageName\":\"com.example.notes\",\"label\":\"Notes\"}]"));
        WebBridge bridge = bridge();
        bridge.addAppShortcut(mail);

        // The next layout request is dropped, so the fetch set off by choosing the person fails as
        // if the server were unreachable.
        backend.dropNext("/api/android/launcher-layout");
        bridge.setLauncherPerson("anna");
        await("the person is stored", () -> {
            try {
                return "anna".equals(new JSONObject(bridge.getLauncherSync()).optString("person"));
            } catch (Exception e) {
                return false;
            }
        });
        await("the fetch was tried", () -> backend.requests().contains("GET /api/android/launcher-layout"));
        // Half a second for any late merge; the local order and the server's one-tile layout must
        // both be unchanged after the failed fetch.
        Thread.sleep(500);
        assertEquals(List.of("app:" + mail), order(bridge));
        assertEquals(1, backend.layout("anna").getJSONArray("tiles").length());

        // A manual sync retries: the merge puts the server's uninstalled app first as a get: tile,
        // keeps the local mail tile, and writes the merged layout back to the server.
        bridge.syncLauncherLayout();
        await("the server holds the merged layout", () ->
                backend.layout("anna").toString().contains("com.example.mail"));
        assertEquals(List.of("get:com.example.notes", "app:" + mail), order(bridge));
        // Launching a get: tile opens the store page for that package.
        assertEquals("opened", bridge.launchApp("get:com.example.notes"));
        assertEquals("market://details?id=com.example.notes", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void opensSafeDeepLinksAndRefusesOthers() throws Exception {
        handles(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/a")), "com.example.browser");
        WebBridge bridge = bridge();
        // An https link with a handler is opened, and the started intent carries the same URL.
        assertEquals("opened", bridge.openLink("https://example.com/a", "A"));
        assertEquals("https://example.com/a", shadowOf(app).getNextStartedActivity().getDataString());
        // Nothing resolves this link, so no_handler is returned.
        assertEquals("no_handler", bridge.openLink("https://example.org/b", "B"));
        // A javascript: URL, a path on the backend's own API and a private-network address are all
        // refused; the null check after them shows no activity was started.
        assertEquals("rejected", bridge.openLink("javascript:alert(1)", "x"));
        assertEquals("rejected", bridge.openLink(backend.baseUrl() + "/api/android/reminders", "x"));
        assertEquals("rejected", bridge.openLink("https://192.168.1.5/", "x"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void appsPanelShowsTilesAndAnInstalledAppReachesThePage() throws Exception {
        String mail = install("com.example.mail", "Mail");
        WebBridge bridge = bridge();
        bridge.addAppShortcut(mail);
        // Opening the panel fills the favorites grid from the tiles, which the test waits for.
        home.showAppsPanel();
        RecyclerView grid = home.appsPanel.binding.appsFavoritesList;
        await("the grid lists the tile", () -> grid.getAdapter().getItemCount() > 0);

        String maps = install("com.example.maps", "Maps");
        // A package-added event must reach the page as a rundellos-apps-changed script within one
        // second of looper time.
        shadowOf(app.getSystemService(LauncherApps.class)).notifyPackageAdded("com.example.maps");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(home.webView).getLastEvaluatedJavascript().contains("rundellos-apps-changed"));
        // The JSON text escapes slashes, so they are unescaped before the new key is looked for.
        assertTrue(new JSONObject(bridge.listInstalledApps()).toString().replace("\\/", "/").contains(maps));
    }

    @Test
    public void appsPanelFromTheHomeButtonSearchesAddsAndOpensAnApp() throws Exception {
        install("com.example.mail", "Mail");
        install("com.example.maps", "Maps");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // No finish event follows this start, so after three idle seconds the page counts as slow.
        shadowOf(home.webView).getWebViewClient().onPageStarted(home.webView, backend.baseUrl() + "/", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        HomeBinding views = home.binding;
        assertTrue("a slow page offers All apps", views.appsButton.isShown());

        // The home apps button opens the panel in its default view: header, recent row, favorites
        // and the hidden-apps check, with the All apps button hidden.
        views.homeAppsButton.performClick();
        assertFalse(views.appsButton.isShown());
        assertTrue(views.appsHeader.isShown() && views.appsRecentRow.isShown() && views.appsFavoritesList.isShown()
                && views.appsHiddenCheck.isShown());
        views.appsSearchButton.performClick();
        assertTrue(views.appsSearchField.isShown() && views.appsList.isShown());
        // The defaults button leaves search and brings back the favorites view.
        views.appsDefaultsButton.performClick();
        assertTrue(views.appsFavoritesList.isShown() && !views.appsSearchField.isShown());

        views.appsSearchButton.performClick();
        // Typing mai must narrow the results to one row; each poll advances the looper 20 ms so
        // any delayed filtering can run.
        views.appsSearchField.setText("mai");
        RecyclerView results = views.appsList;
        // Robolectric reports the package name as the label.
        await("the search lists Mail alone", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return results.getChildCount() == 1 && ((TextView) results.getChildAt(0)).getText().toString().endsWith("mail");
        });
        // The first click on the result adds it to the tiles, and its row then dims below full
        // alpha.
        results.getChildAt(0).performClick();
        await("Mail is added to the tiles", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return views.appsFavoritesList.getAdapter().getItemCount() == 1 && results.getChildAt(0).getAlpha() < 1f;
        });
        // A second click on the already added result opens the app, and the panel is hidden behind
        // it.
        results.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse("the panel closes behind the opened app", views.appsPanel.isShown());
    }
}
