/*
 * Hosts the home screen: a WebView pointed at the current server origin, with a status overlay,
 * pairing screen, apps panel and update banner layered over it. NavState holds the page phase.
 * navigate starts a load, onNavigationFailed schedules backoff, and updateViewState redraws the
 * overlays from that phase. Native facts such as role status, offline cache, update state, media
 * playback and reminder results reach the page as window CustomEvents via evaluateJavascript, and
 * the page calls back through the bridge installed in configureWebView. Intent extras are read in
 * onCreate and onNewIntent and parked in pending fields until the page has loaded or pairing has
 * started.
 */
package net.raldatix.rundellos.ui.home;

import androidx.activity.result.contract.ActivityResultContracts;

import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.RecyclerView;

import app.web.WebUserAgent;
import app.alarms.AlarmSync;

import app.bridge.ActivityAction;
import app.bridge.AppChooserController;
import app.bridge.ChromeClient;
import app.bridge.ClickHandler;
import app.bridge.CredentialAdoptionSetup;
import app.bridge.DelayedTask;
import app.bridge.DownloadHandler;
import app.bridge.FailedPage;
import app.bridge.FallbackIntent;
import app.bridge.HandledIntent;
import app.bridge.HomeActionHandler;
import app.bridge.HomePageLoader;
import app.bridge.HomeResultCallback;
import app.bridge.HomeRunnable;
import app.bridge.HomeRunnableTask;
import app.bridge.HomeSink;
import app.bridge.HomeStartupGuard;
import app.bridge.IgnoredIntent;
import app.bridge.JavascriptSink;
import app.bridge.LauncherChangeCallback;
import app.bridge.LoadFailure;
import app.bridge.LoadedPage;
import app.bridge.LoadingPage;
import app.bridge.NativeStatus;
import app.bridge.NavPage;
import app.bridge.NavState;
import app.bridge.NetworkWatcher;
import app.bridge.PackageHealthStore;
import app.bridge.PageStatus;
import app.bridge.PendingPage;
import app.bridge.ServerOrigin;
import app.bridge.ResultSink;
import app.bridge.SetupIntentResult;
import app.bridge.SetupWebClient;
import app.pairing.PairingScreenController;
import app.bridge.StatusKind;
import app.bridge.WebBridge;

import app.home.status.DispatchRunnable;
import app.home.status.StatusHelpers;
import app.home.status.Strings;

import app.launch.DefaultAppsManager;
import app.launch.LayoutSyncer;
import app.launch.ServiceConfigFactory;

import app.media.AppleNowPlaying;
import app.media.AudibleController;
import app.media.AudibleNowPlaying;
import app.media.AudibleSession;
import app.media.SetupAction;
import app.media.LastStart;
import app.media.MediaSessionWrapper;
import app.media.MusicController;
import app.media.AppleMusicSupport;

import app.offline.CellularPolicy;
import app.offline.OfflineCacheHub;
import app.offline.StorageCap;

import app.pairing.DeepLinks;
import app.pairing.PairScanner;
import app.pairing.PairingConfig;
import app.pairing.PairingFlow;

import app.readaloud.TtsSessionHolder;
import app.readaloud.UtteranceTracker;

import app.update.ReleaseCheck;
import app.update.ReleaseStatus;
import app.update.UpdateManager;
import app.update.UpdatePhase;
import app.update.UpdateState;

import api.DeviceCredentials;
import auth.CookieUtils;
import auth.CredentialState;
import auth.TrustedOrigins;

import com.google.android.material.button.MaterialButton;

import util.AndroidCompat;

import databinding.HomeBinding;

import androidx.appcompat.app.AppCompatActivity;

import handoff.HomeHandoff;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

import reminders.ReminderScheduler;

import server.ServerRegistry;
import session.HomePageSession;

import roles.HomeRole;
import app.offline.OfflineSyncScheduler;
import setup.SetupCallbacks;

import tasks.LatchedCall;

import net.raldatix.rundellos.R;
import norlelia.PreferenceStore;
import norlelia.ShellEventAppender;

import settings.WakeModelSettings;

import app.wake.WakeModelConfig;

import web.UrlResolver;

public final class HomeActivity extends AppCompatActivity {

    /**
     * Raised by one in each onCreate and lowered in onDestroy, but only while it is above zero, so
     * it cannot go negative. It is volatile so reads from other threads see the latest count.
     */
    public static volatile int instanceCount;

    /**
     * Points at the most recently created instance. onCreate finishes an older instance that is
     * still alive. onDestroy clears the reference only while it still points at the instance being
     * destroyed, so an older instance's teardown cannot erase a newer instance's entry.
     */
    public static volatile WeakReference<HomeActivity> currentActivity;

    /**
     * Set only after registerDefaultNetworkCallback succeeds in onStart. onStop unregisters only
     * when it is set and clears it first, so a failed registration is never unregistered.
     */
    public boolean networkCallbackRegistered;

    /**
     * elapsedRealtime of the last finished credential adoption. syncNativeState drops unforced
     * calls made within 30 000 ms of it. Starting at 0, the first unforced call runs as soon as
     * more than 30 s have passed since boot.
     */
    public long lastCredentialSyncMs;

    /**
     * Records a forced sync that arrived while one was in flight. onCredentialSyncDone clears it
     * and runs a forced sync then, so such a request is never lost.
     */
    public boolean credentialSyncPending;

    public boolean retryScheduled;

    public long retryTimestamp;

    /**
     * Set at most once per navigation when NavState offers no further retry delay for a retryable
     * failure, so "nav-auto-retry-exhausted" is logged only once. navigate and an unforced fresh
     * instance both start it at false.
     */
    public boolean autoRetryExhausted;

    public UpdatePhase lastUpdatePhase;

    /**
     * Version code the user dismissed. It survives recreation through the
     * "rundellos_dismissed_update_version" key, and updateUpdateBanner hides both banner forms for
     * exactly this code.
     */
    public Long dismissedUpdateVersion;

    public boolean installBannerShown;

    /**
     * Set from the INSTALL_UPDATE extra in onCreate or onNewIntent. onResume clears it before
     * calling installNow, so each request triggers at most one install call.
     */
    public boolean installUpdateRequested;

    /**
     * True between onResume and onPause. updateCameraScanner scans only while it is true, so the
     * camera is released whenever the activity leaves the foreground.
     */
    public boolean resumed;

    public String pendingHint;

    /**
     * Path or URL that the next navigate loads instead of the server root. navigate clears it
     * after one use. handlePairIntent and handleReminderIntent fill it when the page has not
     * loaded yet.
     */
    public String pendingPath;

    public boolean unpairedLaunch;

    /**
     * True only for the first instance created in this process, as decided by HomeStartupGuard in
     * onCreate. A later instance in the same process sees false.
     */
    public boolean firstPairingLaunch;

    /**
     * Set once by startPairing, which returns early while it is set. While set, navigate defaults
     * to /pair and posts no 30 s navigation timeout, and updateViewState shows the pairing view
     * when there is no status.
     */
    public boolean pairingStarted;

    public PairingScreenController pairingScreen;

    public PairingFlow pairingFlow;

    /**
     * Deferred pairing request from an intent. handlePendingPairing consumes it together with
     * pendingPairingLink.
     */
    public boolean pairingRequested;

    /**
     * Trusted URL from a VIEW intent. It is handed to PairingFlow.openLink only after startPairing
     * has created the flow.
     */
    public String pendingPairingLink;

    public String pendingReminderRequestId;

    public HomeBinding binding;

    public PreferenceStore diagnostics;

    public String updatePhaseNote;

    public WebView webView;

    /**
     * Mirror of navigationState.page being a FailedPage, written in updateViewState. It is
     * volatile because canDispatchAppsChanged reads it alongside the volatile currentUrl.
     */
    public volatile boolean pageFailed;

    public ValueCallback fileChooserCallback;

    public ServerOrigin homeServer;

    public AppChooserController appsPanel;

    public NativeStatus lastNativeStatus;

    public boolean settleDelayPassed;

    public volatile String currentUrl;

    /**
     * Non-blank ASK_TEXT held until the page is a LoadedPage. flushPendingWake sends it to the
     * page once and clears it.
     */
    public String pendingAskText;

    /**
     * True from the moment syncNativeState launches an adoption until onCredentialSyncDone. While
     * it is set, further requests are dropped, or noted in credentialSyncPending when forced.
     */
    public boolean credentialSyncInFlight;

    /**
     * Single record of the page phase. The overlay text, retry timing, apps button and
     * save/restore decisions are all read from it.
     */
    public final NavState navigationState = new NavState();

    /**
     * Every delayed task in this class is posted here, which lets onDestroy clear them all with
     * one removeCallbacksAndMessages(null).
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Computed on the first getTrustedOrigins call and reused after that, so the origin list stays
     * fixed for the life of the instance.
     */
    public final kotlin.Lazy trustedOriginsProvider = kotlin.LazyKt.lazy(new ActivityAction(this, 2));

    /**
     * Posted 30 000 ms after a navigation unless pairing has started. It is removed when the next
     * navigation begins or when a failure is handled.
     */
    public final HomeRunnable navTimeoutTask = new HomeRunnable(this, 14);

    /**
     * Posted after NavState.retryDelay milliseconds by onNavigationFailed. It is cancelled by
     * loadHome, by onStop and by a newer failure.
     */
    public final HomeRunnable navBackoffTask = new HomeRunnable(this, 17);

    /**
     * Posted 1000 ms after a backoff is scheduled. onStop removes it along with the backoff task.
     */
    public final HomeRunnable retryCountdownTask = new HomeRunnable(this, 18);

    public final NetworkWatcher networkCallback = new NetworkWatcher(0, this);

    public final kotlin.Lazy offlineInterceptorsProvider = kotlin.LazyKt.lazy(new ActivityAction(this, 8));

    public final HomeRunnable networkRetryTask = new HomeRunnable(this, 19);

    public final ActivityAction offlineListener = new ActivityAction(this, 9);

    public final HomeActionHandler updateStateListener = new HomeActionHandler(this, 2);

    public final HomeActionHandler releaseCheckListener = new HomeActionHandler(this, 3);

    public final DelayedTask appsChangedTask = new DelayedTask(this, 1);

    public final DelayedTask periodicTask = new DelayedTask(this, 0);

    /**
     * The result launchers are field initialisers because registerForActivityResult must be called
     * before the activity reaches STARTED. Registering them later would throw.
     */
    public final androidx.activity.result.ActivityResultLauncher<Intent> fileChooserLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new HomeResultCallback(this, 4));

    public final androidx.activity.result.ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new SetupCallbacks(5));

    public final androidx.activity.result.ActivityResultLauncher<Intent> roleRequestLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new HomeResultCallback(this, 0));

    public final androidx.activity.result.ActivityResultLauncher<Intent> notificationSettingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new HomeResultCallback(this, 1));

    public final androidx.activity.result.ActivityResultLauncher<String> notificationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new HomeResultCallback(this, 2));

    public final androidx.activity.result.ActivityResultLauncher<String> cameraPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new HomeResultCallback(this, 3));

    /**
     * Published to HomeHandoff.resumedSink at the end of onResume. onPause withdraws it only if it
     * is still the published sink.
     */
    public final ResultSink resumedSink = new ResultSink(this);

    public final kotlin.Lazy musicControllerProvider = kotlin.LazyKt.lazy(new ActivityAction(this, 4));

    /**
     * Holds "{}" until the first refreshNowPlaying. It is volatile so a reader on another thread
     * sees the whole latest string.
     */
    public volatile String nowPlayingJson = "{}";

    public final HomeActionHandler musicListener = new HomeActionHandler(this, 0);

    public final kotlin.Lazy audibleControllerProvider = kotlin.LazyKt.lazy(new ActivityAction(this, 5));

    public volatile String audibleStatusJson = "{}";

    public final HomeRunnable credentialTimeoutTask = new HomeRunnable(this, 13);

    public final HomeActionHandler audibleListener = new HomeActionHandler(this, 1);

    public final kotlin.Lazy appsManagerProvider = kotlin.LazyKt.lazy(new ActivityAction(this, 6));

    public final kotlin.Lazy syncControllerProvider = kotlin.LazyKt.lazy(new ActivityAction(this, 7));

    public final HomeRunnable refreshTask = new HomeRunnable(this, 15);

    public final HomeRunnable settleTask = new HomeRunnable(this, 16);

    public final LauncherChangeCallback launcherCallback = new LauncherChangeCallback(this);

    /**
     * Installed as HomeHandoff.updateSink in onCreate. onDestroy clears it only while it is still
     * the installed sink, so a newer instance's sink survives.
     */
    public final ResultSink createdSink = new ResultSink(this);

    public final JavascriptSink consoleSink = new JavascriptSink(this, 0);

    public final HomePageLoader homePageLoader = new HomePageLoader(this);

    /**
     * The last media states sent to the page, so an unchanged state is not sent again.
     */
    public String lastAppleMusicState;

    public String lastAudibleState;

    public final HomeRunnable audiblePoll = new HomeRunnable(this, 11);

    /**
     * Clears the apps manager cache and debounces refreshTask by 500 ms. Each call removes the
     * pending run before reposting it, so calls at t=0 and t=300 ms produce a single run at t=800
     * ms.
     */
    public static final void refreshAppStatus(HomeActivity activity) {
        ((DefaultAppsManager) activity.appsManagerProvider.getValue()).clearCache();
        activity.mainHandler.removeCallbacks(activity.refreshTask);
        activity.mainHandler.postDelayed(activity.refreshTask, 500L);
    }

    /**
     * Sends the reminder outcome as the detail of 'rundellos-reminders-result'. For example,
     * requestId "r1" with allowed false and no message gives {"requestId":"r1","ok":false}. A
     * reason is added only when the message is non-null.
     */
    public final void sendReminderResult(String requestId, String message, boolean allowed) {
        try {
            JSONObject json = new JSONObject().put("requestId", requestId).put("ok", allowed);
            if (message != null) {
                json.put("reason", message);
            }
            // permission "denied" is added only when the message matches this exact
            // blocked-notifications text. Any rewording of that text elsewhere would drop the
            // flag.
            if (Objects.equals(message, "Notifications are blocked for this app. Allow them in your device settings to use reminders.")) {
                json.put("permission", "denied");
            }
            WebView target = webView;
            // JSONObject.toString yields a valid JavaScript object literal, so the detail can be
            // spliced straight into the script.
            target.evaluateJavascript("window.dispatchEvent(new CustomEvent('rundellos-reminders-result', { detail: " + json + " }))", null);
        } catch (Throwable th) {
            // JSONObject.put declares a checked JSONException. sneakyThrow rethrows it unchanged
            // without a throws clause, and the same pattern recurs below.
            throw sneakyThrow(th);
        }
    }

    /**
     * Is true only for a FailedPage whose failure is NO_NETWORK or NOT_ANSWERING. loadHome uses it
     * to route a retry through startPageLoad instead of a direct navigate.
     */
    public final boolean isNetworkUnavailable() {
        NavPage page = navigationState.page;
        FailedPage failed = page instanceof FailedPage ? (FailedPage) page : null;
        LoadFailure failure = failed != null ? failed.failure : null;
        return failure == LoadFailure.NO_NETWORK || failure == LoadFailure.NOT_ANSWERING;
    }

    public final void flushPendingWake() {
        // If the page has not loaded, the text stays parked and a later call after loading sends
        // it. It is cleared before sending so it is delivered only once.
        String text = pendingAskText;
        if (text == null) {
            return;
        }
        if (!(navigationState.page instanceof LoadedPage)) {
            return;
        }
        pendingAskText = null;
        // JSONObject.quote turns the text into a quoted, escaped JavaScript string literal. The &&
        // guard makes the script do nothing when the page has not defined window.raldatixOsWake.
        String script = Strings.concat("window.raldatixOsWake && window.raldatixOsWake.ask(", JSONObject.quote(text), ")");
        WebView view = webView;
        view.evaluateJavascript(script, null);
    }

    public final List<ServerOrigin> getTrustedOrigins() {
        // Each getter forces its lazy provider, so the first call creates the object and later
        // calls return that same instance.
        return (List<ServerOrigin>) trustedOriginsProvider.getValue();
    }

    public final MusicController getMusicController() {
        return (MusicController) musicControllerProvider.getValue();
    }

    public final AudibleController getAudibleController() {
        return (AudibleController) audibleControllerProvider.getValue();
    }

    public final LayoutSyncer getSyncController() {
        return (LayoutSyncer) syncControllerProvider.getValue();
    }

    /**
     * Handles the OPEN_PAIR extra. When pairing is needed, it defers to handlePendingPairing.
     * Otherwise it opens /pair now on a loaded page, or on the next navigate().
     */
    public final void handlePairIntent(Intent intent) {
        // The extra is removed so that later reads of the same intent object do not open pairing
        // again.
        if (intent == null || !intent.getBooleanExtra("net.raldatix.rundellos.extra.OPEN_PAIR", false)) return;
        intent.removeExtra("net.raldatix.rundellos.extra.OPEN_PAIR");
        if (needsPairing()) {
            pairingRequested = true;
            return;
        }
        ServerOrigin server = homeServer;
        if (server == null) return;
        String serverUrl = server.url;
        if (serverUrl == null) return;
        // On a loaded page "/pair" is appended to the server URL and loaded at once. Otherwise
        // navigate resolves pendingPath against the server URL on the next load.
        if (navigationState.page instanceof LoadedPage) {
            WebView wv = webView;
            wv.loadUrl(serverUrl.concat("/pair"));
        } else {
            pendingPath = "/pair";
        }
    }

    public final void handleViewIntent(Intent intent) {
        // Accepts either a URL that DeepLinks.trustedUrl approves against the trusted origins, or
        // a "rundellos" scheme pairing link with no user-info and no fragment. Any other data
        // returns early and leaves the intent data in place.
        String action = intent != null ? intent.getAction() : null;
        if (!Objects.equals(action, "android.intent.action.VIEW")) return;

        String trusted = DeepLinks.trustedUrl(intent.getDataString(), getTrustedOrigins());
        if (trusted == null) {
            URI parsed = DeepLinks.parse(intent.getDataString());
            if (parsed == null) return;
            String scheme = parsed.getScheme();
            // The scheme is lowercased with Locale.ROOT so "RaldatixOS:" matches the same way under
            // every device locale.
            if (scheme != null) scheme = scheme.toLowerCase(Locale.ROOT);
            if (!Objects.equals(scheme, "rundellos") || !DeepLinks.isPairingLink(parsed) || parsed.getRawUserInfo() != null || parsed.getRawFragment() != null) return;
        }

        // The data is cleared once accepted, even when pairing is not needed. Only a trusted URL
        // is kept as pendingPairingLink; an accepted custom-scheme link only raises
        // pairingRequested.
        intent.setData(null);
        if (!needsPairing()) return;
        pairingRequested = true;
        if (trusted != null) pendingPairingLink = trusted;
    }

    public final void handleReminderIntent(Intent intent) {
        try {
            if (intent == null) return;
            // The reminder URL is accepted only when UrlResolver.resolve can resolve it against
            // the server URL. That result only gates acceptance: the raw string is what gets
            // dispatched or parked, and navigate resolves it again.
            String reminderUrl = intent.getStringExtra("net.raldatix.rundellos.extra.REMINDER_URL");
            if (reminderUrl == null) return;
            intent.removeExtra("net.raldatix.rundellos.extra.REMINDER_URL");
            ServerOrigin server = homeServer;
            if (server == null) return;
            String serverUrl = server.url;
            if (serverUrl == null) return;

            if (UrlResolver.resolve(serverUrl, reminderUrl) == null) return;

            // On a loaded page the page is told through 'rundellos-notification-open' with detail
            // {"url": reminderUrl}. Otherwise the URL becomes pendingPath for the next navigate.
            if (navigationState.page instanceof LoadedPage) {
                JSONObject detail = new JSONObject().put("url", reminderUrl);
                WebView view = webView;
                view.evaluateJavascript("window.dispatchEvent(new CustomEvent('rundellos-notification-open', { detail: " + detail + " }))", null);
            } else {
                pendingPath = reminderUrl;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * True when a connectivity service exists but the active network is missing or has no internet capability.
     */
    public final boolean isOffline() {
        // Without a ConnectivityManager, or when a RuntimeException is thrown, the result stays
        // false, so uncertainty reads as online. For example, a service with no active network
        // yields true.
        boolean offline = false;
        try {
            ConnectivityManager cm = getSystemService(ConnectivityManager.class);
            Network activeNetwork = cm != null ? cm.getActiveNetwork() : null;
            if (cm != null) {
                if (activeNetwork != null) {
                    NetworkCapabilities caps = cm.getNetworkCapabilities(activeNetwork);
                    // Capability 12 is NetworkCapabilities.NET_CAPABILITY_INTERNET. A network that
                    // lacks it counts as offline.
                    if (caps != null && caps.hasCapability(12)) {
                        return offline;
                    }
                }
                offline = true;
            }
        } catch (RuntimeException ignored) {
        }
        return offline;
    }

    public final boolean isTrustedUrl(String url) {
        return TrustedOrigins.isTrusted(url, getTrustedOrigins());
    }

    /**
     * True when there is neither a stored credential nor a session cookie for any trusted origin.
     */
    public final boolean needsPairing() {
        // A stored credential settles the question at once. Otherwise the first trusted origin
        // with a session token cookie means pairing is not needed.
        if (new PreferenceStore(this, 3).loadCredential() != null) return false;
        try {
            CookieManager cm = CookieManager.getInstance();
            for (ServerOrigin server : getTrustedOrigins()) {
                if (CookieUtils.sessionToken(cm.getCookie(server.url)) != null) return false;
            }
            return true;
        } catch (Throwable ignored) {
            // Any failure while reading cookies is treated as needing pairing.
            return true;
        }
    }

    public final void navigate(String reason) {
        ServerOrigin server = homeServer;
        // With no server there is nothing to load. The overlay shows status_no_server with its
        // spinner hidden, and the apps panel is raised again if it was visible so it stays above
        // the overlay.
        if (server == null) {
            HomeBinding homeBinding = binding;
            homeBinding.statusText.setText(getString(R.string.status_no_server));
            binding.statusProgress.setVisibility(8);
            binding.statusOverlay.setVisibility(0);
            binding.statusOverlay.bringToFront();
            AppChooserController appChooserController = appsPanel;
            if (appChooserController.isPanelVisible()) {
                binding.appsPanel.bringToFront();
            }
            return;
        }

        // Starting a load resets NavState to LoadingPage with loadStarted and errorShown cleared,
        // and drops any earlier timeout, so a stale timer cannot fail the new load.
        mainHandler.removeCallbacks(navTimeoutTask);
        navigationState.page = LoadingPage.INSTANCE;
        navigationState.loadStarted = false;
        navigationState.errorShown = false;
        autoRetryExhausted = false;
        // "create" is skipped here because onCreate logs its own "create" event.
        if (!reason.equals("create")) {
            recordEvent("nav-load:".concat(reason));
        }
        WebSettings settings = webView.getSettings();
        // Cache mode 1 is LOAD_CACHE_ELSE_NETWORK and -1 is LOAD_DEFAULT, so while offline the
        // WebView prefers cached copies.
        settings.setCacheMode(OfflineCacheHub.isOffline(this) ? 1 : -1);
        String path = pendingPath;
        // The target is pendingPath first, then /pair while pairing, then the server root. For
        // example, pendingPath "/r/5" loads its resolved URL, and if UrlResolver.resolve returns
        // null the plain server URL is loaded instead.
        if (path == null) {
            path = pairingStarted ? "/pair" : null;
        }
        String serverUrl = server.url;
        String resolved = path != null ? UrlResolver.resolve(serverUrl, path) : null;
        webView.loadUrl(resolved != null ? resolved : serverUrl);
        pendingPath = null;
        // No 30 s timeout is posted while pairing, so a pairing page left open is not turned into
        // a failure.
        if (!pairingStarted) {
            mainHandler.postDelayed(navTimeoutTask, 30000L);
        }
        // The settle timer restarts at 3 s on every navigation. Until it fires, settleDelayPassed is
        // false and the apps button stays hidden.
        settleDelayPassed = false;
        mainHandler.removeCallbacks(settleTask);
        mainHandler.postDelayed(settleTask, 3000L);
        updateViewState();
    }

    /**
     * Launches HomeRunnableTask on the IO dispatcher inside the lifecycle scope, which cancels it
     * when the activity is destroyed. onCreate uses this path, and so does loadHome when the last
     * failure was network related.
     */
    public final void startPageLoad(String reason) {
        Context appContext = getApplicationContext();
        LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(this);
        kotlinx.coroutines.BuildersKt.launch(scope, kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new HomeRunnableTask(appContext, this, reason, null));
    }

    public final String buildNativeStatus() {
        try {
            WakeModelConfig wakeModel = null;
            try {
                // A failure to load the wake model settings just omits the two wake fields.
                wakeModel = WakeModelSettings.load(this);
            } catch (Exception ignored) {}
            // versionName may be null in PackageInfo, so "unknown" stands in.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            if (versionName == null) versionName = "unknown";
            long versionCode = getVersionCode();
            boolean isHomeApp = HomeRole.isHomeApp(this);
            boolean roleAvailable = HomeRole.isHomeRoleAvailable(this);
            boolean isAssistant = AndroidCompat.isAssistant(this);
            boolean assistantRoleAvailable = AndroidCompat.isAssistantRoleAvailable(this);
            boolean enrolled = new PreferenceStore(this, 3).loadCredential() != null;
            String packageName = getPackageName();
            String wakeModelVersion = wakeModel != null ? wakeModel.modelVersion : null;
            String wakePhraseLabel = wakeModel != null ? wakeModel.phraseLabel : null;
            JSONObject offlineStatus = null;
            try {
                // Offline cache status is optional: on any exception it is left out of the result.
                OfflineCacheHub offlineHub = OfflineCacheHub.INSTANCE;
                Context ctx = getApplicationContext();
                offlineStatus = offlineHub.getCache(ctx).getStatus().toJson();
            } catch (Exception ignored) {}
            // The stored credential state string is matched against each CredentialState.value.
            // When it is absent or unknown, the state is derived from the credential store
            // instead, so "xyz" with a stored credential reports OK and without one reports
            // MISSING.
            String storedState = getApplicationContext().getSharedPreferences("native_credential", 0).getString("state", null);
            CredentialState[] values = CredentialState.values();
            int length = values.length;
            int i = 0;
            CredentialState credState;
            while (true) {
                if (i >= length) {
                    credState = null;
                    break;
                }
                credState = values[i];
                if (credState.value.equals(storedState)) break;
                i++;
            }
            if (credState == null) {
                credState = new PreferenceStore(this, 3).loadCredential() != null ? CredentialState.OK : CredentialState.MISSING;
            }
            JSONObject json = new JSONObject().put("installed", true).put("packageName", packageName).put("versionName", versionName).put("versionCode", versionCode).put("isHomeApp", isHomeApp).put("roleAvailable", roleAvailable).put("isAssistant", isAssistant).put("assistantRoleAvailable", assistantRoleAvailable).put("enrolled", enrolled).put("nativeCredential", credState.value).put("nativeUpdates", true);
            if (wakeModelVersion != null) json.put("wakeModelVersion", wakeModelVersion);
            if (wakePhraseLabel != null) json.put("wakePhraseLabel", wakePhraseLabel);
            // The offline status keys are copied to the top level after the fixed fields.
            // JSONObject.put replaces an existing key, so an offline key with the same name as a
            // fixed field wins.
            if (offlineStatus != null) {
                Iterator<String> keys = offlineStatus.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    json.put(key, offlineStatus.get(key));
                }
            }
            return json.toString();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Produces a short diagnostics suffix for nav-failed events, for example "vpn=true
     * validated=false". Transport 4 is TRANSPORT_VPN and capability 16 is
     * NET_CAPABILITY_VALIDATED, and a null capabilities result gives "net=none".
     */
    public final String networkSummary() {
        ConnectivityManager cm = getSystemService(ConnectivityManager.class);
        if (cm == null) return "net=none";
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null) return "net=none";
        return "vpn=" + caps.hasTransport(4) + " validated=" + caps.hasCapability(16);
    }

    public final String buildOfflineState() {
        try {
            OfflineCacheHub offlineHub = OfflineCacheHub.INSTANCE;
            Context ctx = getApplicationContext();
            // The cache state JSON becomes the base object, and a "settings" object holding the
            // two stored preferences is added to it.
            String cacheState = app.offline.OfflineCacheState.stateJson(offlineHub.getCache(ctx));
            JSONObject json = new JSONObject(cacheState);
            Context ctx2 = getApplicationContext();
            SharedPreferences prefs = ctx2.getApplicationContext().getSharedPreferences("offline_settings", 0);
            JSONObject settings = new JSONObject();
            // A stored label is matched against StorageCap.label. A missing or unknown value falls
            // back to AUTOMATIC, so an empty preferences file reports storageCap from AUTOMATIC
            // and cellular from NEXT_ONLY.
            String capValue = prefs.getString("storageCap", null);
            StorageCap[] capValues = StorageCap.values();
            int capLen = capValues.length;
            int capIdx = 0;
            StorageCap capItem = null;
            while (true) {
                if (capIdx >= capLen) break;
                StorageCap capTmp = capValues[capIdx];
                if (capTmp.label.equals(capValue)) {
                    capItem = capTmp;
                    break;
                }
                capIdx++;
            }
            if (capItem == null) capItem = StorageCap.AUTOMATIC;
            settings.put("storageCap", capItem.label);
            String cellularValue = prefs.getString("cellular", null);
            CellularPolicy[] cellularValues = CellularPolicy.values();
            int cellularLen = cellularValues.length;
            int cellularIdx = 0;
            CellularPolicy cellularItem = null;
            while (true) {
                if (cellularIdx >= cellularLen) break;
                CellularPolicy cellularTmp = cellularValues[cellularIdx];
                if (cellularTmp.label.equals(cellularValue)) {
                    cellularItem = cellularTmp;
                    break;
                }
                cellularIdx++;
            }
            if (cellularItem == null) cellularItem = CellularPolicy.NEXT_ONLY;
            settings.put("cellular", cellularItem.label);
            return json.put("settings", settings).toString();
        } catch (Exception ignored) {
            return "{}";
        }
    }

    public final void onNavigationFailed() {
        // Does nothing unless the page is already a FailedPage. The failure is logged with its
        // code, the failure count, the version code and networkSummary, for example
        // "nav-failed:<code> n=2 v=40 vpn=false validated=true".
        mainHandler.removeCallbacks(navTimeoutTask);
        NavState navState = navigationState;
        NavPage page = navState.page;
        FailedPage failed = page instanceof FailedPage ? (FailedPage) page : null;
        if (failed == null) return;
        LoadFailure failure = failed.failure;
        recordEvent("nav-failed:" + failure.code + " n=" + navState.loadFailures + " v=" + getVersionCode() + " " + networkSummary());
        mainHandler.removeCallbacks(navBackoffTask);
        // A non-null delay schedules one backoff retry and a 1 s countdown tick. A null delay
        // means no automatic retry is left.
        Long delayMs = navState.retryDelay();
        if (delayMs != null) {
            // Retries are posted only in STARTED or RESUMED, since compareTo is zero or more
            // there, so a stopped activity schedules none; onStop also removes any pending ones.
            if (getLifecycle().getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
                mainHandler.postDelayed(navBackoffTask, delayMs.longValue());
                mainHandler.postDelayed(retryCountdownTask, 1000L);
            }
        } else if (failure.retryable && !autoRetryExhausted) {
            autoRetryExhausted = true;
            recordEvent("nav-auto-retry-exhausted");
        }
        updateViewState();
    }

    /**
     * Runs the block on the main thread, waiting up to one second; returns the fallback on timeout or null result.
     */
    public final Object callOnMainThread(Object fallback, kotlin.jvm.functions.Function0 block) {
        try {
            // On the main thread the block runs directly and its result is returned as is, null
            // included. The fallback applies only to calls from other threads.
            if (Objects.equals(Looper.myLooper(), Looper.getMainLooper())) {
                return block.invoke();
            }
            AtomicReference<Object> result = new AtomicReference<>(null);
            CountDownLatch latch = new CountDownLatch(1);
            // Off the main thread the block is posted and the caller waits on the latch for up to
            // one second. If the latch is not released in time, the fallback is returned while the
            // posted block remains queued and may still run.
            runOnUiThread(new LatchedCall(result, block, latch, 12));
            if (latch.await(1L, TimeUnit.SECONDS)) {
                Object value = result.get();
                if (value != null) {
                    fallback = value;
                }
            }
            return fallback;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public final void showAppsPanel() {
        AppChooserController appChooserController = appsPanel;
        HomeBinding panelBinding = appChooserController.binding;
        // The panel is made visible and raised before showDefaultLayout.
        // updateAppsButtonVisibility then rechecks the apps button, which stays GONE while the
        // panel is visible.
        panelBinding.appsPanel.setVisibility(0);
        panelBinding.appsPanel.bringToFront();
        appChooserController.showDefaultLayout();
        updateAppsButtonVisibility();
    }

    public final boolean canDispatchAppsChanged() {
        // The apps-changed event goes only to a trusted URL whose page has not failed. pageFailed
        // comes from the last updateViewState.
        return isTrustedUrl(currentUrl) && !pageFailed;
    }

    public final void pushNativeStatus() {
        // The page receives the full status first. The role flags are then read again to compare
        // them with the previous push.
        String status = buildNativeStatus();
        WebView view = webView;
        view.evaluateJavascript("window.dispatchEvent(new CustomEvent('rundellos-native-status', { detail: " + status + " }))", null);

        boolean isHomeApp = HomeRole.isHomeApp(this);
        boolean isAssistant = AndroidCompat.isAssistant(this);
        NativeStatus current = new NativeStatus(isHomeApp, HomeRole.isHomeRoleAvailable(this), isAssistant, AndroidCompat.isAssistantRoleAvailable(this));
        NativeStatus old = lastNativeStatus;

        String changes = null;
        // Nothing is compared on the first push because there is no earlier status. For example,
        // home role lost and assistant gained gives "home-lost,assistant-granted". Unchanged roles
        // log nothing.
        if (old != null) {
            ArrayList<String> elements = new ArrayList<>();
            if (old.homeApp != isHomeApp) {
                elements.add(isHomeApp ? "home-granted" : "home-lost");
            }
            if (old.assistant != isAssistant) {
                elements.add(isAssistant ? "assistant-granted" : "assistant-lost");
            }
            if (!elements.isEmpty()) {
                // A limit of -1 means joinToString never truncates, so the "..." marker cannot
                // appear.
                changes = kotlin.collections.CollectionsKt.joinToString(elements, ",", "", "", -1, "...", null);
            }
        }

        if (changes != null) {
            PreferenceStore diag = diagnostics;
            diag.submit(false, new ShellEventAppender(diag, changes, isHomeApp, isAssistant));
        }

        lastNativeStatus = current;
        // lastNativeStatus is updated only after the comparison, and the home role is also
        // reported through StatusHelpers in the lifecycle scope.
        StatusHelpers.reportHomeStatus(this, LifecycleOwnerKt.getLifecycleScope(this), isHomeApp);
        Log.i("RaldatixOsSetup", "native status pushed: isHomeApp=" + isHomeApp + " isAssistant=" + isAssistant + " versionCode=" + getVersionCode());
    }

    public final void pushOfflineState() {
        WebView view = webView;
        view.evaluateJavascript("window.dispatchEvent(new CustomEvent('rundellos-offline-state', { detail: " + buildOfflineState() + " }))", null);
    }

    public final void pushUpdateState(UpdateState state) {
        WebView view = webView;
        view.evaluateJavascript("window.dispatchEvent(new CustomEvent('rundellos-update-state', { detail: " + state.toJson() + " }))", null);
    }

    public final void recordEvent(String name) {
        // Every diagnostic event carries the current home and assistant role flags. It is
        // submitted through the diagnostics store created in onCreate, which must exist before the
        // first call.
        PreferenceStore diag = diagnostics;
        boolean isHomeApp = HomeRole.isHomeApp(this);
        boolean isAssistant;
        RoleManager rm;
        // On API 29 and later with the assistant role available, RoleManager decides. Otherwise
        // the Settings.Secure "assistant" component is parsed and its package compared with this
        // app's.
        if (Build.VERSION.SDK_INT >= 29 && (rm = getSystemService(RoleManager.class)) != null && rm.isRoleAvailable(RoleManager.ROLE_ASSISTANT)) {
            isAssistant = rm.isRoleHeld(RoleManager.ROLE_ASSISTANT);
        } else {
            String assistantValue = Settings.Secure.getString(getContentResolver(), "assistant");
            ComponentName component = assistantValue != null ? ComponentName.unflattenFromString(assistantValue) : null;
            isAssistant = component != null && Objects.equals(component.getPackageName(), getPackageName());
        }
        diag.submit(false, new ShellEventAppender(diag, name, isHomeApp, isAssistant));
    }

    public final void refreshNowPlaying() {
        try {
            MusicController controller = getMusicController();
            // The status combines the stored offline_enabled flag, whether this package holds
            // notification listener access, and whether the player app is installed.
            boolean offlineEnabled = getSharedPreferences("apple_music", 0).getBoolean("offline_enabled", false);
            boolean hasAccess = androidx.core.app.NotificationManagerCompat.getEnabledListenerPackages(this).contains(getPackageName());
            PackageManager pm = getPackageManager();
            String statusJson = controller.statusJson(offlineEnabled, hasAccess, AppleMusicSupport.isInstalled(pm));
            JSONObject json = new JSONObject(statusJson);

            MusicController current = getMusicController();
            MediaSessionWrapper session = current.resolveSession();
            // nowPlaying is JSONObject.NULL when there is no media session. The volatile field
            // gets the finished string in one write.
            AppleNowPlaying nowPlaying = session != null ? current.buildState(session) : null;

            json.put("nowPlaying", nowPlaying != null ? nowPlaying.toJson() : JSONObject.NULL);
            nowPlayingJson = json.toString();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * The apps button shows only while settleDelayPassed is set, the page is still loading with no
     * status, pairing has not started and the apps panel is hidden. In every other case it is
     * GONE (8).
     */
    public final void updateAppsButtonVisibility() {
        int visibility;
        HomeBinding homeBinding = binding;
        if (settleDelayPassed) {
            NavState navState = navigationState;
            if (navState.pageStatus() == null && !pairingStarted && (navState.page instanceof LoadingPage)) {
                AppChooserController appChooserController = appsPanel;
                visibility = appChooserController.isPanelVisible() ? 8 : 0;
            } else {
                visibility = 8;
            }
        } else {
            visibility = 8;
        }
        homeBinding.appsButton.setVisibility(visibility);
    }

    public final void refreshAudibleStatus() {
        try {
            AudibleController controller = getAudibleController();
            boolean hasAccess = androidx.core.app.NotificationManagerCompat.getEnabledListenerPackages(this).contains(getPackageName());

            PackageManager pm = getPackageManager();
            // Installation is probed with getPackageInfo on a fixed package name;
            // NameNotFoundException means not installed.
            boolean isInstalled = false;
            try {
                pm.getPackageInfo("com.audible.application", 0);
                isInstalled = true;
            } catch (PackageManager.NameNotFoundException ignored) {}

            JSONObject json = new JSONObject()
                    .put("installed", isInstalled)
                    .put("notificationAccess", hasAccess);

            LastStart lastStart = controller.lastStart;
            Object lastStartValue;
            // lastStart is sent as JSON null when there is no last start or it has no details.
            if (lastStart == null || (lastStartValue = lastStart.details) == null) {
                lastStartValue = JSONObject.NULL;
            }
            String jsonStr = json.put("lastStart", lastStartValue).toString();

            // The status string is parsed again so nowPlaying can be added, following the same
            // shape as refreshNowPlaying.
            JSONObject result = new JSONObject(jsonStr);
            AudibleController current = getAudibleController();
            AudibleSession session = current.currentSession();
            AudibleNowPlaying nowPlaying = session != null ? current.playbackFor(session) : null;
            result.put("nowPlaying", nowPlaying != null ? nowPlaying.toJson() : JSONObject.NULL);
            audibleStatusJson = result.toString();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public final void updateViewState() {
        PageStatus status = navigationState.pageStatus();
        // With no status the overlay is hidden and the WebView shown.
        if (status == null) {
            binding.statusOverlay.setVisibility(8);
            View view = webView;
            view.setVisibility(0);
        } else {
            TextView statusView = binding.statusText;
            NavState navState = navigationState;
            NavPage navPage = navState.page;
            FailedPage failedPage = navPage instanceof FailedPage ? (FailedPage) navPage : null;
            LoadFailure failure = failedPage != null ? failedPage.failure : null;
            // The message is chosen by the position of status.kind in StatusKind. For example, a
            // failure of UNTRUSTED_PAGE shows status_untrusted, and other failures show
            // status_failed.
            int ordinal = status.kind.ordinal();
            String message;
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        if (ordinal != 3) {
                            if (ordinal != 4) {
                                throw new kotlin.NoWhenBranchMatchedException();
                            }
                            // For the countdown kind, status_retry_in is shown while NavState
                            // still has a retry delay, and otherwise status_next_server_in. A
                            // missing secondsLeft shows 0.
                            Long retryDelay = navState.retryDelay();
                            Integer secondsLeft = status.secondsLeft;
                            int secs = secondsLeft != null ? secondsLeft.intValue() : 0;
                            if (retryDelay != null) {
                                message = getString(R.string.status_retry_in, Integer.valueOf(secs));
                            } else {
                                message = getString(R.string.status_next_server_in, Integer.valueOf(secs));
                            }
                        } else {
                            message = getString(R.string.status_gave_up);
                        }
                    } else if (failure == LoadFailure.UNTRUSTED_PAGE) {
                        message = getString(R.string.status_untrusted);
                    } else {
                        message = getString(R.string.status_failed);
                    }
                } else {
                    message = getString(R.string.status_slow);
                }
            } else {
                message = getString(R.string.status_loading);
            }
            statusView.setText(message);
            binding.statusProgress.setVisibility(status.showProgress ? View.VISIBLE : View.GONE);
            binding.statusOverlay.setVisibility(0);
            binding.statusOverlay.bringToFront();
            View view2 = webView;
            // A failed page makes the WebView INVISIBLE (4), so it keeps its layout but hides the
            // error page. During loading it stays visible behind the overlay.
            view2.setVisibility(!(navigationState.page instanceof FailedPage) ? 0 : 4);
        }
        NavPage navPage2 = navigationState.page;
        FailedPage failedPage2 = navPage2 instanceof FailedPage ? (FailedPage) navPage2 : null;
        LoadFailure failure2 = failedPage2 != null ? failedPage2.failure : null;
        StatusKind kind = status != null ? status.kind : null;

        // The hint appears only for WILL_RETRY or GAVE_UP, and never for UNTRUSTED_PAGE.
        // NO_NETWORK or isOffline picks the offline hint, so NOT_ANSWERING on a working network
        // shows the server hint.
        if (kind != StatusKind.WILL_RETRY && kind != StatusKind.GAVE_UP || failure2 == LoadFailure.UNTRUSTED_PAGE) {
            binding.statusHint.setVisibility(8);
        } else {
            int retryText = failure2 != LoadFailure.NO_NETWORK && !isOffline() ? R.string.status_hint_server : R.string.status_hint_offline;
            binding.statusHint.setText(retryText);
            binding.statusHint.setVisibility(0);
        }
        // The pairing view shows only once pairing has started and no status covers the screen.
        // updateCameraScanner then reads that visibility.
        boolean showPairing = pairingStarted && status == null;
        binding.pairingView.setVisibility(showPairing ? View.VISIBLE : View.GONE);
        if (showPairing) {
            binding.pairingView.bringToFront();
        }
        updateCameraScanner();
        // pageFailed is set from whether the page is a FailedPage. canDispatchAppsChanged reads
        // it and needs it false.
        pageFailed = navigationState.page instanceof FailedPage;
        AppChooserController appChooserController = appsPanel;
        if (appChooserController.isPanelVisible()) {
            binding.appsPanel.bringToFront();
        }
        // Because updateAppsButtonVisibility reads settleDelayPassed, a visible panel and the page
        // phase, it is re-run after each redraw.
        updateAppsButtonVisibility();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Action 0 is ACTION_DOWN, so any new touch stops speech in progress. The event is still
        // passed on normally.
        if (event.getActionMasked() == 0) {
            UtteranceTracker tracker = TtsSessionHolder.instance.getSession(this);
            if (tracker.isSpeaking()) {
                tracker.stop();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public final void updateUpdateBanner() {
        UpdateState state = UpdateManager.INSTANCE.getCurrentState();
        UpdatePhase phase = UpdateManager.INSTANCE.getCurrentState().phase;
        // A confirmation-stage update counts as installable only when a pending install intent
        // exists and no install is running.
        boolean awaitingInstall = phase == UpdatePhase.AWAITING_CONFIRMATION && UpdateManager.pendingInstallIntent != null && !UpdateManager.installing;
        Long dismissed = dismissedUpdateVersion;

        UpdatePhase currentPhase = state.phase;
        boolean showInstall;
        // The install form shows for READY_TO_INSTALL, or for AWAITING_CONFIRMATION when
        // awaitingInstall holds. A version code equal to the dismissed one suppresses it, and the
        // result is kept in installBannerShown.
        if (currentPhase != UpdatePhase.READY_TO_INSTALL && (currentPhase != UpdatePhase.AWAITING_CONFIRMATION || !awaitingInstall) || Objects.equals(state.versionCode, dismissed)) {
            showInstall = false;
        } else {
            showInstall = true;
        }
        installBannerShown = showInstall;

        if (showInstall) {
            binding.updateText.setText(getString(R.string.update_ready));
            binding.updateActionButton.setText(getString(R.string.update_action_install));
            binding.updateBanner.setVisibility(0);
            return;
        }

        // The download label is set before the checks, so it is already in place whenever the
        // banner is shown in this form.
        binding.updateActionButton.setText(getString(R.string.update_action_download));
        ReleaseCheck check = UpdateManager.INSTANCE.getReleaseCheck();
        UpdateState softwareState = UpdateManager.INSTANCE.getCurrentState();
        long currentCode = getVersionCode();
        Long actualDismissed = dismissedUpdateVersion;

        String versionName = null;
        Long latest = check.versionCode;
        if (latest != null) {
            long latestLong = latest.longValue();
            // The download form needs an AVAILABLE check whose version code is newer than the
            // installed one and not dismissed, and the update phase must not be one of the
            // excluded ordinals. For example, installed 40 with latest 42 shows it, but not if 42
            // was dismissed.
            if (check.status == ReleaseStatus.AVAILABLE && latestLong > currentCode && !Objects.equals(latest, actualDismissed)) {
                int phaseOrdinal = softwareState.phase.ordinal();
                if (phaseOrdinal != 1 && phaseOrdinal != 2 && phaseOrdinal != 3 && phaseOrdinal != 6 && phaseOrdinal != 7) {
                    versionName = check.version;
                }
            }
        }

        if (versionName == null) {
            binding.updateBanner.setVisibility(8);
            return;
        }
        binding.updateText.setText(getString(R.string.update_available, versionName));
        binding.updateBanner.setVisibility(0);
    }

    public final void loadHome(String reason) {
        NavState state = navigationState;
        NavPage page = state.page;
        // Only a failed or pending page is reloaded, so a loading or loaded page is left alone.
        if (!(page instanceof FailedPage) && !(page instanceof PendingPage)) {
            return;
        }
        if (homeServer == null) {
            return;
        }
        // A manual or resume reload resets the retry count and cancels any pending backoff before
        // it starts.
        state.retryCount = 0;
        mainHandler.removeCallbacks(navBackoffTask);
        if (isNetworkUnavailable()) {
            startPageLoad(reason);
        } else {
            navigate(reason);
        }
    }

    public final void configureWebView(WebView view) {
        view.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.web_background));
        // Script, DOM storage and autoplay without a user gesture are enabled.
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setDomStorageEnabled(true);
        view.getSettings().setMediaPlaybackRequiresUserGesture(false);
        WebSettings settings = view.getSettings();
        String defaultUA = view.getSettings().getUserAgentString();
        DeviceCredentials credential = new PreferenceStore(this, 3).loadCredential();
        // The user agent is the WebView default passed through WebUserAgent.userAgent with the
        // stored credential token, or with null when the device has no credential.
        settings.setUserAgentString(WebUserAgent.userAgent(defaultUA, credential != null ? credential.token : null));
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies, third-party ones included, are accepted before TrustedOrigins.applyCookies
        // seeds the trusted origins with the stored credential. This happens before any page load.
        TrustedOrigins.applyCookies(cookieManager, getTrustedOrigins(), new PreferenceStore(this, 3).loadCredential());
        CookieManager.getInstance().setAcceptThirdPartyCookies(view, true);
        view.setWebViewClient(new SetupWebClient(0, this));
        view.setDownloadListener(new DownloadHandler(this));
        DefaultAppsManager appsManager = (DefaultAppsManager) appsManagerProvider.getValue();
        // Each argument is a callback object bound to this activity by a selector number.
        // appsManager is the same lazy instance the apps panel uses.
        WebBridge webBridge = new WebBridge(new ActivityAction(this, 20), new ActivityAction(this, 27), new HomeSink(this, 1), new HomeSink(this, 8), new HomeSink(this, 11), new HomeActionHandler(this, 22), new HomeActionHandler(this, 23), new ServiceConfigFactory(8), new ServiceConfigFactory(9), new ServiceConfigFactory(7), new ActivityAction(this, 15), new ActivityAction(this, 16), new ActivityAction(this, 17), new HomeActionHandler(this, 7), new ActivityAction(this, 18), new HomeActionHandler(this, 8), new ActivityAction(this, 19), new HomeActionHandler(this, 9), new HomeActionHandler(this, 10), new ActivityAction(this, 21), new ActivityAction(this, 22), new ActivityAction(this, 23), new ActivityAction(this, 24), new ActivityAction(this, 25), new HomeActionHandler(this, 11), new HomeActionHandler(this, 12), new JavascriptSink(this, 1), new ActivityAction(this, 26), new HomeActionHandler(this, 13), new JavascriptSink(this, 2), new HomeActionHandler(this, 14), new HomeActionHandler(this, 15), new JavascriptSink(this, 3), new ActivityAction(this, 28), new ActivityAction(this, 29), new HomeSink(this, 0), new JavascriptSink(this, 4), new HomeActionHandler(this, 16), new HomeActionHandler(this, 17), new HomeSink(this, 2), new HomeSink(this, 3), new HomeSink(this, 4), new HomeActionHandler(this, 18), appsManager, new HomeActionHandler(this, 19), new JavascriptSink(this, 5), new HomeSink(this, 5), new HomeSink(this, 6), new HomeActionHandler(this, 20), new HomeSink(this, 7), new HomeSink(this, 9), new HomeActionHandler(this, 21));
        // The bridge is exposed to page scripts as window.RaldatixOsBridge.
        view.addJavascriptInterface(webBridge, "RaldatixOsBridge");
        // UrlResolver.consoleSink is static, so onDestroy clears it only while it still holds this
        // instance's sink.
        UrlResolver.consoleSink = consoleSink;
        view.setWebChromeClient(new ChromeClient(0, this));
    }

    public final void updateCameraScanner() {
        PairingScreenController screen = this.pairingScreen;
        // The method does nothing until startPairing has created the pairing screen.
        if (screen == null) {
            return;
        }
        boolean pageVisible = binding.pairingView.getVisibility() == View.VISIBLE;
        boolean isResumed = resumed;
        boolean cameraAvailable = screen.hasCamera;
        boolean cameraGranted = cameraAvailable && androidx.core.content.ContextCompat.checkSelfPermission(screen.activity, "android.permission.CAMERA") == 0;

        // The permission row shows only on a device with a camera whose permission is not granted.
        screen.binding.cameraPermissionRow.setVisibility(cameraAvailable && !cameraGranted ? View.VISIBLE : View.GONE);

        scan: {
            // Scanning needs a visible pairing view, a resumed activity and a granted permission.
            // The scanner is created lazily from the factory the first time it is needed.
            if (pageVisible && isResumed && cameraGranted) {
                // scanning records that a start was requested, so repeated calls while conditions
                // hold do nothing.
                if (!screen.scanning) {
                    screen.scanning = true;
                    PairScanner scanner = screen.scanner;
                    if (scanner == null) {
                        scanner = (PairScanner) screen.scannerFactory.invoke(screen.onCodeScanned);
                        screen.scanner = scanner;
                    }
                    AppCompatActivity activity = scanner.activity;
                    // A closed scanner or one already starting is not started again. The camera
                    // provider future completes on the main executor and hands off to
                    // DispatchRunnable.
                    if (!scanner.closed && !scanner.starting) {
                        scanner.starting = true;
                        com.google.common.util.concurrent.ListenableFuture providerFuture;
                        try {
                            providerFuture = androidx.camera.lifecycle.ProcessCameraProvider.getInstance(activity);
                        } catch (Throwable t) {
                            Log.w("RaldatixOsPairScan", "camera provider unavailable: ".concat(t.getClass().getSimpleName()));
                            // If the provider cannot be obtained, starting is reset so a later
                            // call can try again.
                            scanner.starting = false;
                            break scan;
                        }
                        providerFuture.addListener(new DispatchRunnable(scanner, 13, providerFuture), androidx.core.content.ContextCompat.getMainExecutor(activity));
                    }
                }
            } else if (screen.scanning) {
                screen.scanning = false;
                PairScanner scanner = screen.scanner;
                if (scanner != null) {
                    scanner.stop();
                }
            }
        }

        // Ask for the camera permission once while the pairing view is showing.
        if (cameraAvailable && !cameraGranted && pageVisible && isResumed && !screen.cameraPermissionAsked) {
            screen.cameraPermissionAsked = true;
            screen.requestCameraPermission.invoke();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated without attaching to a parent, and setContentView attaches it
        // afterwards.
        View root = getLayoutInflater().inflate(R.layout.activity_home, null, false);
        int missingId;
        HomeBinding inflated = null;
        // Each required view is looked up in turn. The first missing one breaks out with missingId
        // naming it, so the exception below reports that view's resource name. Some views are
        // checked only for presence and not kept.
        views: {
            missingId = R.id.apps_back_button;
            MaterialButton appsBackButton = (MaterialButton) app.databinding.ViewBindings.findChildViewById(root, missingId);
            if (appsBackButton == null) break views;
            missingId = R.id.apps_close_button;
            MaterialButton appsCloseButton = (MaterialButton) app.databinding.ViewBindings.findChildViewById(root, missingId);
            if (appsCloseButton == null) break views;
            missingId = R.id.apps_content;
            LinearLayout appsContent = (LinearLayout) app.databinding.ViewBindings.findChildViewById(root, missingId);
            if (appsContent == null) break views;
            missingId = R.id.apps_defaults_button;
            MaterialButton appsDefaultsButton = (MaterialButton) app.databinding.ViewBindings.findChildViewById(root, missingId);
            if (appsDefaultsButton == null) break views;
            missingId = R.id.apps_favorites_list;
            RecyclerView appsFavoritesList = (RecyclerView) app.databinding.ViewBindings.findChildViewById(root, missingId);
            if (appsFavoritesList == null) break views;
            missingId = R.id.apps_header;
            LinearLayout appsHeader = (LinearLayout) app.databinding.ViewBindings.findChildViewById(root, missingId);
            if (appsHeader == null) break views;
            missingId = R.id.apps_hidden_check;
            CheckBox appsHiddenCheck = (CheckBox) app.databinding.ViewBindings.findChildViewById(root, missingId);
            if (appsHiddenCheck == null) break views;
            missingId = R.id.apps_panel;
            LinearLayout appsPanelLayout = (LinearLayout) app.databinding.ViewBindings.findChildViewById(root, missingId);
            if (appsPanelLayout == null) break views;
            missingId = R.id.apps_recent_row;
            LinearLayout appsRecentRow = (LinearLayout) app.databinding.ViewBindings.findChildViewById(root, missingId);
            if (appsRecentRow == null) break views;
            missingId = R.id.apps_refresh_button;
            MaterialButton appsRefreshButton = (MaterialButton) app.databinding.ViewBindings.findChildViewById(root, missingId);
            if (appsRefreshButton == null) break views;
            missingId = R.id.apps_search_button;
            MaterialButton appsSearchButton = (MaterialButton) app.databinding.ViewBindings.findChildViewById(root, missingId);
            if (appsSearchButton == null) break views;
            missingId = R.id.apps_list;
            RecyclerView appsList = (RecyclerView) app.databinding.ViewBindings.findChildViewById(root, missingId);
            if (appsList == null) break views;
            missingId = R.id.apps_button;
            MaterialButton appsButton = (MaterialButton) app.databinding.ViewBindings.findChildViewById(root, missingId);
            if (appsButton == null) break views;
            missingId = R.id.apps_search_field;
            EditText appsSearchField = (EditText) app.databinding.ViewBindings.findChildViewById(root, missingId);
            if (appsSearchField == null) break views;
            missingId = R.id.apps_title;
            if ((TextView) app.databinding.ViewBindings.findChildViewById(root, missingId) == null) break views;
            missingId = R.id.home_apps_button;
            MaterialButton homeAppsButton = (MaterialButton) app.databinding.ViewBindings.findChildViewById(root, missingId);
            if (homeAppsButton == null) break views;
            missingId = R.id.pair_camera_button;
            Button pairCameraButton = (Button) app.databinding.ViewBindings.findChildViewById(root, missingId);
            if (pairCameraButton == null) break views;
            missingId = R.id.pair_camera_frame;
            if ((FrameLayout) app.databinding.ViewBindings.findChildViewById(root, missingId) == null) break views;
            missingId = R.id.camera_permission_row;
            LinearLayout cameraPermissionRow = (LinearLayout) app.databinding.ViewBindings.findChildViewById(root, missingId);
            if (cameraPermissionRow == null) break views;
            missingId = R.id.pair_preview;
            PreviewView pairPreview = (PreviewView) app.databinding.ViewBindings.findChildViewById(root, missingId);
            if (pairPreview == null) break views;
            missingId = R.id.camera_permission_text;
            if ((TextView) app.databinding.ViewBindings.findChildViewById(root, missingId) == null) break views;
            missingId = R.id.pair_code_row;
            if ((LinearLayout) app.databinding.ViewBindings.findChildViewById(root, missingId) == null) break views;
            missingId = R.id.pair_code_label;
            if ((TextView) app.databinding.ViewBindings.findChildViewById(root, missingId) == null) break views;
            missingId = R.id.pair_status_text;
            TextView pairStatusText = (TextView) app.databinding.ViewBindings.findChildViewById(root, missingId);
            if (pairStatusText == null) break views;
            missingId = R.id.pair_title;
            if ((TextView) app.databinding.ViewBindings.findChildViewById(root, missingId) == null) break views;
            missingId = R.id.pair_scan_area;
            LinearLayout pairScanArea = (LinearLayout) app.databinding.ViewBindings.findChildViewById(root, missingId);
            if (pairScanArea == null) break views;
            missingId = R.id.pair_scan_label;
            if ((TextView) app.databinding.ViewBindings.findChildViewById(root, missingId) == null) break views;
            missingId = R.id.pairing_view;
            ScrollView pairingView = (ScrollView) app.databinding.ViewBindings.findChildViewById(root, missingId);
            if (pairingView == null) break views;
            missingId = R.id.pair_code_text;
            TextView pairCodeText = (TextView) app.databinding.ViewBindings.findChildViewById(root, missingId);
            if (pairCodeText == null) break views;
            missingId = R.id.pair_hint;
            if ((TextView) app.databinding.ViewBindings.findChildViewById(root, missingId) == null) break views;
            missingId = R.id.pair_version_text;
            TextView pairVersionText = (TextView) app.databinding.ViewBindings.findChildViewById(root, missingId);
            if (pairVersionText == null) break views;
            missingId = R.id.retry_button;
            MaterialButton retryButton = (MaterialButton) app.databinding.ViewBindings.findChildViewById(root, missingId);
            if (retryButton == null) break views;
            missingId = R.id.retry_settings_button;
            MaterialButton retrySettingsButton = (MaterialButton) app.databinding.ViewBindings.findChildViewById(root, missingId);
            if (retrySettingsButton == null) break views;
            missingId = R.id.status_text;
            TextView statusText = (TextView) app.databinding.ViewBindings.findChildViewById(root, missingId);
            if (statusText == null) break views;
            missingId = R.id.status_overlay;
            LinearLayout statusOverlay = (LinearLayout) app.databinding.ViewBindings.findChildViewById(root, missingId);
            if (statusOverlay == null) break views;
            missingId = R.id.status_progress;
            ProgressBar statusProgress = (ProgressBar) app.databinding.ViewBindings.findChildViewById(root, missingId);
            if (statusProgress == null) break views;
            missingId = R.id.status_hint;
            TextView statusHint = (TextView) app.databinding.ViewBindings.findChildViewById(root, missingId);
            if (statusHint == null) break views;
            missingId = R.id.status_title;
            if ((TextView) app.databinding.ViewBindings.findChildViewById(root, missingId) == null) break views;
            missingId = R.id.update_banner;
            LinearLayout updateBanner = (LinearLayout) app.databinding.ViewBindings.findChildViewById(root, missingId);
            if (updateBanner == null) break views;
            missingId = R.id.update_dismiss_button;
            MaterialButton updateDismissButton = (MaterialButton) app.databinding.ViewBindings.findChildViewById(root, missingId);
            if (updateDismissButton == null) break views;
            missingId = R.id.update_action_button;
            MaterialButton updateActionButton = (MaterialButton) app.databinding.ViewBindings.findChildViewById(root, missingId);
            if (updateActionButton == null) break views;
            missingId = R.id.update_text;
            TextView updateText = (TextView) app.databinding.ViewBindings.findChildViewById(root, missingId);
            if (updateText == null) break views;
            missingId = R.id.web_view;
            WebView pageView = (WebView) app.databinding.ViewBindings.findChildViewById(root, missingId);
            if (pageView == null) break views;
            FrameLayout rootLayout = (FrameLayout) root;
            inflated = new HomeBinding(rootLayout, appsBackButton, appsCloseButton, appsContent, appsDefaultsButton,
                    appsFavoritesList, appsHeader, appsHiddenCheck, appsPanelLayout, appsRecentRow, appsRefreshButton,
                    appsSearchButton, appsList, appsButton, appsSearchField, homeAppsButton, pairCameraButton,
                    cameraPermissionRow, pairPreview, pairStatusText, pairScanArea, pairingView, pairCodeText,
                    pairVersionText, retryButton, retrySettingsButton, statusText, statusOverlay, statusProgress,
                    statusHint, updateBanner, updateDismissButton, updateActionButton, updateText, pageView);
        }
        if (inflated == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
        }
        // binding must be set before anything below reads binding fields or calls updateViewState.
        binding = inflated;
        setContentView(root);

        Intent launchIntent = getIntent();
        // The extra is removed so the same intent cannot request a second install.
        if (launchIntent != null && launchIntent.getBooleanExtra("net.raldatix.rundellos.extra.INSTALL_UPDATE", false)) {
            launchIntent.removeExtra("net.raldatix.rundellos.extra.INSTALL_UPDATE");
            installUpdateRequested = true;
        }

        Intent intent = getIntent();
        String askText = intent.getStringExtra("net.raldatix.rundellos.extra.ASK_TEXT");
        if (askText != null) {
            intent.removeExtra("net.raldatix.rundellos.extra.ASK_TEXT");
            // Whitespace-only ask text is dropped.
            if (!kotlin.text.StringsKt.isBlank(askText)) {
                pendingAskText = askText;
            }
        }

        // diagnostics must exist before the first recordEvent, which the duplicate check below may
        // trigger.
        diagnostics = new PreferenceStore(this, 0);

        WeakReference<HomeActivity> ref = currentActivity;
        HomeActivity previousInstance = ref != null ? ref.get() : null;
        instanceCount = instanceCount + 1;
        currentActivity = new WeakReference<>(this);

        // An older instance that is still running is logged as "duplicate-home" and finished, so
        // only the newest one stays alive.
        if (previousInstance != null && previousInstance != this && !previousInstance.isFinishing()) {
            recordEvent("duplicate-home");
            previousInstance.finish();
        }

        webView = binding.webView;

        HomeHandoff.updateSink = createdSink;

        // containsKey decides whether a dismissed version exists, because getLong would return 0
        // for a missing key.
        dismissedUpdateVersion = savedInstanceState != null && savedInstanceState.containsKey("rundellos_dismissed_update_version")
                ? Long.valueOf(savedInstanceState.getLong("rundellos_dismissed_update_version"))
                : null;

        // homeServer may be null, and navigate then shows the no-server overlay.
        homeServer = ServerRegistry.INSTANCE.forContext(this).current();

        unpairedLaunch = needsPairing();

        boolean firstStart;
        // The guard's flag is flipped under its lock, so only one instance per process sees
        // firstStart as true.
        synchronized (HomeStartupGuard.INSTANCE) {
            if (HomeStartupGuard.started) {
                firstStart = false;
            } else {
                HomeStartupGuard.started = true;
                firstStart = true;
            }
        }
        firstPairingLaunch = firstStart;

        // Intent handlers run before the WebView is configured. Their deferred work runs in
        // handlePendingPairing at the end of onCreate.
        handleReminderIntent(getIntent());
        handlePairIntent(getIntent());
        handleViewIntent(getIntent());

        // Reminder jobs are scheduled only when reminders are enabled in preferences, and alarm
        // sync only when a credential is stored.
        if (getApplicationContext().getSharedPreferences("reminders", 0).getBoolean("enabled", false)) {
            ReminderScheduler.schedulePeriodic(this);
            ReminderScheduler.scheduleOnce(this);
        }

        if (new PreferenceStore(this, 3).loadCredential() != null) {
            AlarmSync.schedulePeriodic(this);
            AlarmSync.scheduleOnce(this);
        }

        HomeBinding homeBinding = binding;
        DefaultAppsManager defaultAppsManager = (DefaultAppsManager) appsManagerProvider.getValue();
        // The apps panel is built here, before any updateViewState, which dereferences it.
        appsPanel = new AppChooserController(homeBinding, defaultAppsManager, mainHandler);

        // Forces the lazy sync controller to be created now.
        getSyncController();

        binding.homeAppsButton.setOnClickListener(new ClickHandler(this, 0));
        binding.appsButton.setOnClickListener(new ClickHandler(this, 1));
        binding.retryButton.setOnClickListener(new ClickHandler(this, 2));
        binding.retrySettingsButton.setOnClickListener(new ClickHandler(this, 3));
        binding.updateActionButton.setOnClickListener(new ClickHandler(this, 4));
        binding.updateDismissButton.setOnClickListener(new ClickHandler(this, 5));

        getOnBackPressedDispatcher().addCallback(this, new HomeBackCallback(this, 1));

        MusicController musicController = getMusicController();
        // onDestroy replaces this launch callback and the playback listener only when it is the
        // last instance, so a newer instance keeps its own.
        musicController.setOnLaunched(new HomeSink(this, 10));

        MusicController musicCtrl = getMusicController();
        musicCtrl.getListeners().add(musicListener);
        refreshNowPlaying();

        AudibleController audibleController = getAudibleController();
        audibleController.playbackListener = new HomeSink(this, 13);

        AudibleController audibleCtrl = getAudibleController();
        audibleCtrl.listeners.add(audibleListener);
        refreshAudibleStatus();

        try {
            LauncherApps launcherApps = getSystemService(LauncherApps.class);
            if (launcherApps != null) {
                // Launcher package changes are delivered on mainHandler. A failed registration is
                // logged and does not stop startup.
                launcherApps.registerCallback(launcherCallback, mainHandler);
            }
        } catch (RuntimeException e) {
            Log.w("RaldatixOsSetup", "launcher package callback not registered", e);
        }
        // The WebView is configured before it either restores state or starts a load.
        configureWebView(webView);
        restore: {
            // Saved WebView state is reused only when there is a server, no package replacement is
            // recorded, the saved healthy flag is set, restoreState succeeds and the restored URL
            // is trusted. Every other case falls through to a fresh load.
            if (homeServer != null && savedInstanceState != null) {
                PackageHealthStore healthStore = HomeStartupGuard.INSTANCE.store(this);
                boolean packageReplaced;
                synchronized (healthStore) {
                    packageReplaced = healthStore.values.read("packageReplacedAtMs") != null;
                }
                if (!packageReplaced && savedInstanceState.getBoolean("rundellos_home_healthy", false)) {
                    if (webView.restoreState(savedInstanceState) != null) {
                        if (isTrustedUrl(webView.getUrl())) {
                            recordEvent("create-restored");
                            NavState nav = navigationState;
                            // This repeats navigate's reset and timers without calling loadUrl,
                            // because the restored WebView already holds the page.
                            nav.page = LoadingPage.INSTANCE;
                            nav.loadStarted = false;
                            nav.errorShown = false;
                            mainHandler.postDelayed(navTimeoutTask, 30000L);
                            settleDelayPassed = false;
                            mainHandler.removeCallbacks(settleTask);
                            mainHandler.postDelayed(settleTask, 3000L);
                            updateViewState();
                            break restore;
                        }
                    }
                }
            }
            // "restore-rejected" marks saved state that existed but was not used.
            if (savedInstanceState != null) {
                recordEvent("restore-rejected");
            }
            recordEvent("create");
            // An unpaired launch goes straight to /pair and starts the pairing flow before the
            // load.
            if (unpairedLaunch) {
                pendingPath = "/pair";
                startPairing();
                recordEvent("unpaired-launch");
                Log.i("RaldatixOsSetup", "unpaired launch: opening the pairing page");
                if (firstPairingLaunch) {
                    // Posting to pairingView runs the task on the main thread once the view is
                    // attached. This happens only for the first pairing launch in the process.
                    binding.pairingView.post(new HomeRunnable(this, 4));
                }
            }
            startPageLoad("create");
        }
        // Runs after the setup above so that flags raised by the intent handlers act on a ready
        // pairing screen and flow.
        handlePendingPairing();
        // The apps panel is reopened if it was visible when state was saved.
        if (savedInstanceState != null && savedInstanceState.getBoolean("rundellos_apps_panel", false)) {
            showAppsPanel();
        }
    }

    @Override
    public final void onDestroy() {
        // isLastInstance is true when currentActivity points here or has nothing. If a newer
        // instance has replaced this one, it is false, and the shared controllers keep that
        // instance's callbacks.
        WeakReference<HomeActivity> weakRef = currentActivity;
        boolean isLastInstance;
        if ((weakRef != null ? weakRef.get() : null) != this) {
            WeakReference<HomeActivity> weakRef2 = currentActivity;
            isLastInstance = (weakRef2 != null ? weakRef2.get() : null) == null;
        } else {
            isLastInstance = true;
        }

        if (instanceCount > 0) {
            instanceCount -= 1;
        }

        WeakReference<HomeActivity> weakRef3 = currentActivity;
        if ((weakRef3 != null ? weakRef3.get() : null) == this) {
            currentActivity = null;
        }

        try {
            LauncherApps launcherApps = getSystemService(LauncherApps.class);
            if (launcherApps != null) {
                launcherApps.unregisterCallback(launcherCallback);
            }
        } catch (RuntimeException e) {
            Log.w("RaldatixOsSetup", "launcher package callback not unregistered", e);
        }

        MusicController musicController = getMusicController();
        musicController.getListeners().remove(musicListener);
        if (isLastInstance) {
            MusicController musicControllerCopy = getMusicController();
            musicControllerCopy.setOnLaunched(new ServiceConfigFactory(6));
        }

        AudibleController audibleController = getAudibleController();
        audibleController.listeners.remove(audibleListener);
        if (isLastInstance) {
            AudibleController audibleControllerCopy = getAudibleController();
            audibleControllerCopy.playbackListener = new ServiceConfigFactory(6);
        }

        mainHandler.removeCallbacks(credentialTimeoutTask);
        // Static hooks are cleared only while they still hold this instance's objects.
        if (UrlResolver.consoleSink == consoleSink) {
            UrlResolver.consoleSink = null;
        }
        // A null token removes every pending callback and message posted through this instance's
        // handler.
        mainHandler.removeCallbacksAndMessages(null);

        PairingFlow flow = pairingFlow;
        if (flow != null) {
            // The pairing flow is marked closed and both of its jobs are cancelled, so no late
            // pairing result reaches a destroyed activity.
            flow.closed = true;
            kotlinx.coroutines.Job pairJob = flow.pairJob;
            if (pairJob != null) {
                pairJob.cancel(null);
            }
            kotlinx.coroutines.Job pollJob = flow.pollJob;
            if (pollJob != null) {
                pollJob.cancel(null);
            }
        }

        PairingScreenController screen = this.pairingScreen;
        if (screen != null) {
            // The scanner is stopped, marked closed so it cannot restart, and its executor is shut
            // down.
            screen.scanning = false;
            PairScanner scanner = screen.scanner;
            if (scanner != null) {
                scanner.stop();
                scanner.closed = true;
                scanner.executor.shutdown();
            }
            screen.scanner = null;
        }

        AppChooserController panel = this.appsPanel;
        // The panel is marked destroyed, its hide callback and dialog are dropped, and its
        // executor is shut down.
        panel.destroyed = true;
        panel.mainHandler.removeCallbacks(panel.hideRunnable);
        androidx.appcompat.app.AlertDialog dialog = panel.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        panel.dialog = null;
        ExecutorService exec = panel.executor;
        if (exec != null) {
            exec.shutdown();
        }

        if (HomeHandoff.updateSink == createdSink) {
            HomeHandoff.updateSink = null;
        }

        WebView v = webView;
        // The WebView is destroyed before super.onDestroy.
        v.destroy();
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newest intent.
        setIntent(intent);
        AppChooserController panel = appsPanel;
        // A visible apps panel is reset only when the page has loaded.
        if (panel.isPanelVisible() && navigationState.page instanceof LoadedPage) {
            appsPanel.reset();
        }
        if (intent.getBooleanExtra("net.raldatix.rundellos.extra.INSTALL_UPDATE", false)) {
            intent.removeExtra("net.raldatix.rundellos.extra.INSTALL_UPDATE");
            installUpdateRequested = true;
        }
        // The same intent handling as onCreate runs, but pending pairing is handled at once
        // because the WebView and panel already exist.
        handleReminderIntent(intent);
        handlePairIntent(intent);
        handleViewIntent(intent);
        handlePendingPairing();
        String wakeText = intent.getStringExtra("net.raldatix.rundellos.extra.ASK_TEXT");
        if (wakeText != null) {
            intent.removeExtra("net.raldatix.rundellos.extra.ASK_TEXT");
            if (!kotlin.text.StringsKt.isBlank(wakeText)) {
                pendingAskText = wakeText;
            }
        }
        recordEvent("new-intent");
        pushNativeStatus();
        // loadHome retries only a failed or pending page. The flush that follows sends new ask
        // text only once the page is loaded.
        loadHome("home");
        flushPendingWake();
    }

    @Override
    public final void onPause() {
        // The resumed sink is withdrawn and the handoff session closed only if this instance still
        // owns the sink.
        if (HomeHandoff.resumedSink == resumedSink) {
            HomeHandoff.resumedSink = null;
            HomePageSession pageSession = HomeHandoff.session;
            if (pageSession != null) {
                pageSession.close();
            }
        }
        // resumed is cleared before updateCameraScanner, so scanning stops while the activity is
        // paused.
        resumed = false;
        updateCameraScanner();
        mainHandler.removeCallbacks(appsChangedTask);
        mainHandler.removeCallbacks(periodicTask);
        // Update UI hooks are detached while paused. onResume reinstalls them.
        UpdateManager.INSTANCE.setResumed(null);
        UpdateManager.installLauncher = null;
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        recordEvent("resume");
        pushNativeStatus();
        // An unforced sync, so it is skipped within 30 s of the last adoption.
        syncNativeState(false);
        ((DefaultAppsManager) appsManagerProvider.getValue()).clearCache();
        if (canDispatchAppsChanged()) {
            WebView view = webView;
            view.evaluateJavascript("window.dispatchEvent(new CustomEvent('rundellos-apps-changed'))", null);
        }
        AppChooserController panel = appsPanel;
        panel.refresh();
        getSyncController().requestSync();
        getMusicController().start();
        refreshNowPlaying();
        getAudibleController().refreshAccess();
        refreshAudibleStatus();

        Context appCtx = getApplicationContext();
        OfflineSyncScheduler.schedule(appCtx, false);

        UpdateManager uMgr = UpdateManager.INSTANCE;
        uMgr.start(this);
        // resumed must be set before updateCameraScanner for scanning to start.
        resumed = true;
        updateCameraScanner();
        uMgr.setResumed(Boolean.TRUE);
        UpdateManager.installLauncher = new HomeActionHandler(this, 6);
        uMgr.onForeground();
        // A requested install is consumed once, before the current update state is pushed and a
        // non-forced update check runs.
        if (installUpdateRequested) {
            installUpdateRequested = false;
            uMgr.installNow();
        }
        pushUpdateState(uMgr.getCurrentState());
        uMgr.checkForUpdates(false);
        // The periodic task is removed before being reposted, so only one is pending. The
        // apps-changed task runs right after the current main-thread work.
        mainHandler.removeCallbacks(periodicTask);
        // Periodic work every 15 minutes while resumed.
        mainHandler.postDelayed(periodicTask, 900000L);
        mainHandler.removeCallbacks(appsChangedTask);
        mainHandler.post(appsChangedTask);
        updateUpdateBanner();

        // Resuming with a failed page retries it right away.
        if (navigationState.page instanceof FailedPage) {
            loadHome("resume");
        }

        // The sink is published last, once the resume work above is done.
        HomeHandoff.resumedSink = resumedSink;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        NavState navState = navigationState;
        // The healthy flag and the WebView state are saved only for a LoadedPage. onCreate
        // restores only when the flag is true.
        outState.putBoolean("rundellos_home_healthy", navState.page instanceof LoadedPage);

        Number boxedVersion = dismissedUpdateVersion;
        if (boxedVersion != null) {
            // The dismissed version is written only when set, matching the containsKey check in
            // onCreate.
            outState.putLong("rundellos_dismissed_update_version", boxedVersion.longValue());
        }

        AppChooserController panel = appsPanel;
        outState.putBoolean("rundellos_apps_panel", panel.isPanelVisible());

        if (navState.page instanceof LoadedPage) {
            WebView view = webView;
            view.saveState(outState);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Listeners added here are removed in onStop, so update, network and offline callbacks
        // arrive only while the activity is started.
        UpdateManager.stateListeners.add(updateStateListener);
        UpdateManager.checkListeners.add(releaseCheckListener);

        ConnectivityManager cm = getSystemService(ConnectivityManager.class);
        if (cm != null) {
            try {
                cm.registerDefaultNetworkCallback(networkCallback);
                // The flag is set only after registration succeeds. onStop relies on it before
                // unregistering.
                networkCallbackRegistered = true;
            } catch (RuntimeException e) {
                Log.w("RaldatixOsSetup", "default-network callback not registered");
            }
        }

        OfflineCacheHub.listeners.add(offlineListener);
    }

    @Override
    public final void onStop() {
        OfflineCacheHub.listeners.remove(offlineListener);

        Handler mainH = mainHandler;
        // Retry and countdown tasks are removed so nothing retries while the activity is stopped.
        // onNavigationFailed also posts none unless the activity is STARTED.
        mainH.removeCallbacks(networkRetryTask);
        retryScheduled = false;
        mainH.removeCallbacks(navBackoffTask);
        mainH.removeCallbacks(retryCountdownTask);

        if (networkCallbackRegistered) {
            networkCallbackRegistered = false;
            try {
                ConnectivityManager cm = getSystemService(ConnectivityManager.class);
                if (cm != null) {
                    cm.unregisterNetworkCallback(networkCallback);
                }
            } catch (RuntimeException e) {
                Log.w("RaldatixOsSetup", "default-network callback not unregistered");
            }
        }

        UpdateManager.checkListeners.remove(releaseCheckListener);
        UpdateManager.stateListeners.remove(updateStateListener);

        super.onStop();
    }

    public final void startPairing() {
        String version = "unknown";
        // The method is idempotent: a second call returns before anything is created.
        if (pairingStarted) return;
        pairingStarted = true;

        boolean deviceHasCamera = getPackageManager().hasSystemFeature("android.hardware.camera.any");

        HomeActionHandler scannerFactory = new HomeActionHandler(this, 4);

        PairingScreenController screen = this.pairingScreen;
        // The pairing screen is created once and reused by later calls.
        if (screen == null) {
            HomeBinding homeBinding = binding;
            ActivityAction cameraPermissionRequest = new ActivityAction(this, 10);
            HomeActionHandler onCodeScanned = new HomeActionHandler(this, 5);
            screen = new PairingScreenController(this, homeBinding, deviceHasCamera, cameraPermissionRequest, scannerFactory, onCodeScanned);
            this.pairingScreen = screen;
        }

        try {
            // The version shown to the pairing flow falls back to "unknown" when it cannot be
            // read.
            String fromPm = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            if (fromPm != null) {
                version = fromPm;
            }
        } catch (Exception ignored) {}

        PairingConfig config = new PairingConfig(new ActivityAction(this, 11), version);

        LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(this);
        kotlinx.coroutines.CoroutineDispatcher dispatcher = kotlinx.coroutines.Dispatchers.getIO();

        String model = Build.MODEL;
        // The model name is trimmed, and a blank one becomes "Android phone". For example, "
        // Pixel 7 " gives "Pixel 7".
        String trimmedModel = kotlin.text.StringsKt.trim(model == null ? "" : model).toString();
        String displayModel = trimmedModel.length() == 0 ? "Android phone" : trimmedModel;

        // These objects name renderState on the screen and onNativePaired on this activity as the
        // flow's state and paired callbacks.
        SetupAction renderBinding = new SetupAction(1, screen, PairingScreenController.class, "renderState", "renderState(Lnet/raldatix/rundellos/pairing/PairingUiState;)V", 0, 3);
        SetupAction pairedBinding = new SetupAction(1, this, HomeActivity.class, "onNativePaired", "onNativePaired(Lnet/raldatix/rundellos/pairing/PairedCredential;)V", 0, 4);

        PairingFlow flow = new PairingFlow(config, scope, dispatcher, displayModel, renderBinding, pairedBinding);
        this.pairingFlow = flow;

        // If the apps panel does not exist yet, the pairing view is shown directly, because
        // updateViewState dereferences appsPanel.
        if (appsPanel != null) {
            updateViewState();
        } else {
            binding.pairingView.setVisibility(View.VISIBLE);
            binding.pairingView.bringToFront();
        }

        updateCameraScanner();

        // The flow starts last, after the view and scanner state are in place.
        flow.start();
    }

    /**
     * Called on the main thread when a credential adoption has ended; a forced request that came
     * in meanwhile runs now.
     */
    public final void onCredentialSyncDone(boolean adopted) {
        // The in-flight flag is cleared and the time stamped before anything else, so the forced
        // rerun below can launch. The timeout task is also cancelled.
        credentialSyncInFlight = false;
        lastCredentialSyncMs = SystemClock.elapsedRealtime();
        mainHandler.removeCallbacks(credentialTimeoutTask);
        if (adopted) {
            recordEvent("credential-adopted");
            pushNativeStatus();
        }
        if (credentialSyncPending) {
            credentialSyncPending = false;
            syncNativeState(true);
        }
    }

    public final void syncNativeState(boolean forceSync) {
        // While a sync is running, a forced request is remembered and an unforced one is dropped.
        if (credentialSyncInFlight) {
            if (forceSync) credentialSyncPending = true;
            return;
        }

        // Unforced calls within 30 000 ms of the last finished sync are skipped. For example, a
        // sync finished at 100 000 ms and a call at 120 000 ms is 20 s later, so it is skipped
        // unless forced.
        if (!forceSync && SystemClock.elapsedRealtime() - lastCredentialSyncMs < 30000L) {
            return;
        }

        credentialSyncInFlight = true;

        LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(this);
        // The adoption runs on the IO dispatcher in the lifecycle scope. onCredentialSyncDone is
        // called on the main thread when it ends.
        kotlinx.coroutines.BuildersKt.launch(scope, kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new CredentialAdoptionSetup(this, null));
    }

    public final long getVersionCode() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // API 28 and later report the long version code. Older releases widen the int
            // versionCode.
            return Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public final void handleSetupIntent(WebView view, SetupIntentResult result) {
        // A fallback result loads its URL in the given view. An ignored result logs its reason. A
        // handled result needs nothing, and any other type throws.
        if (result instanceof FallbackIntent) {
            view.loadUrl(((FallbackIntent) result).url);
            recordEvent("setup-intent-fallback");
            Log.i("RaldatixOsSetup", "setup-intent-fallback");
        } else if (result instanceof IgnoredIntent) {
            String reason = ((IgnoredIntent) result).reason;
            recordEvent("setup-intent-ignored-".concat(reason));
            Log.w("RaldatixOsSetup", "setup-intent-ignored-".concat(reason));
        } else if (!(result instanceof HandledIntent)) {
            throw new kotlin.NoWhenBranchMatchedException();
        }
    }

    public final void handlePendingPairing() {
        String link = this.pendingPairingLink;
        // A link implies a request. Both fields are cleared before acting, so a re-entrant call
        // cannot repeat the work.
        boolean requested = pairingRequested || link != null;
        pairingRequested = false;
        this.pendingPairingLink = null;
        if (!requested) return;

        startPairing();

        // The link is opened only after startPairing has made sure a flow exists. If pairing was
        // already running, the existing flow receives it.
        if (link != null) {
            PairingFlow flow = pairingFlow;
            if (flow != null) {
                flow.openLink(link);
            }
        }
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
