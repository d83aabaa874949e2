/*
 * Runs one main-thread job, chosen by the kind fixed at construction. Each kind runs once per run
 * call, except kind 18, which posts itself again every second. The helpers form a fallback chain.
 * launch returns false only when no screen handles the intent. requestRole then falls back to the
 * role's settings page, and openStore falls back to the web store page.
 */
package app.bridge;

import android.app.role.RoleManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import app.pairing.PairingFlow;
import app.readaloud.TtsSessionHolder;
import app.update.UpdateManager;

import androidx.activity.result.ActivityResultLauncher;

import net.raldatix.rundellos.ui.home.HomeActivity;

/**
 * Work the home screen runs on its main thread; {@link #kind} selects which. Kinds 13 to 19 are
 * the activity's timers, the others carry out bridge calls that need the main thread.
 */
public final class HomeRunnable implements Runnable {
    public final HomeActivity activity;
    /**
     * Any value other than 0 to 18 takes the default branch.
     */
    public final int kind;

    public HomeRunnable(HomeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        HomeActivity activity = this.activity;
        switch (kind) {
            case 0:
                // This opens the home settings instead of the role request when the role is
                // unavailable or already held, or when its request cannot start.
                requestRole(activity.roleRequestLauncher, "android.app.role.HOME", "android.settings.HOME_SETTINGS");
                return;
            case 1:
                launch(activity.roleRequestLauncher, new Intent("android.settings.HOME_SETTINGS"));
                return;
            case 2:
                requestRole(activity.roleRequestLauncher, "android.app.role.ASSISTANT", "android.settings.VOICE_INPUT_SETTINGS");
                return;
            case 3:
                openStore("com.audible.application");
                return;
            case 4: {
                // Time from process start to the pairing screen, kept once per process.
                StartupState state = StartupTracker.INSTANCE.stateFor(activity);
                // Elapsed time since this process started. For example, a process started at 10000
                // ms with the clock now at 13500 ms gives 3500 ms.
                long coldStarted = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
                boolean recorded = false;
                // The check and the write happen under one lock, so two concurrent runs cannot
                // both find the key missing and both record it.
                synchronized (state) {
                    if (state.prefs.getLong("coldStartToPairMs") == null && StartupState.isPlausible(coldStarted)) {
                        state.prefs.put("coldStartToPairMs", coldStarted);
                        recorded = true;
                    }
                }
                // The event is logged outside the lock, and only by the run that stored the value.
                if (recorded) {
                    activity.recordEvent("pair-ready=" + coldStarted + "ms");
                }
                return;
            }
            case 5:
                launch(null, new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                return;
            case 6: {
                // The pairing page finished pairing on its own: native pairing stops and home loads.
                PairingFlow flow = activity.pairingFlow;
                if (flow != null) {
                    // The flow is marked closed and its jobs are cancelled before the reference is
                    // dropped, so neither job keeps pairing in the background.
                    flow.closed = true;
                    if (flow.pairJob != null) {
                        flow.pairJob.cancel(null);
                    }
                    if (flow.pollJob != null) {
                        flow.pollJob.cancel(null);
                    }
                    activity.pairingFlow = null;
                }
                activity.pairingStarted = false;
                // Pairing state is cleared before navigating, so the new page load starts without
                // a pending path.
                activity.pendingPath = null;
                activity.recordEvent("paired-web");
                activity.navigate("paired");
                activity.syncNativeState(true);
                return;
            }
            case 7:
                TtsSessionHolder.instance.getSession(activity).stop();
                return;
            case 8:
                // The notification settings open for this package through a launcher, so the
                // activity gets the result back.
                launch(activity.notificationSettingsLauncher, new Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                        .putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName()));
                return;
            case 9:
                UpdateManager.INSTANCE.requestInstallPermission(activity);
                return;
            case 10: {
                // The launch intent is null when the app is not installed, and then the store page
                // opens instead.
                Intent open = activity.getPackageManager().getLaunchIntentForPackage("com.apple.android.music");
                if (open != null) {
                    launch(null, open);
                } else {
                    openStore("com.apple.android.music");
                }
                return;
            }
            case 11:
                // Polls the Audible state while it plays; its listeners post this again.
                activity.getAudibleController().notifyListeners();
                return;
            case 12:
                activity.pushOfflineState();
                return;
            case 13:
                // Adoption that never reported back no longer blocks the next one.
                if (activity.credentialSyncInFlight) {
                    // The flag is cleared only if it is still set, so each stalled sync logs one
                    // timeout event at most.
                    activity.credentialSyncInFlight = false;
                    activity.recordEvent("credential-sync-timeout");
                }
                return;
            case 14: {
                // The page did not finish within 30 s.
                NavState state = activity.navigationState;
                // Once the page has loaded or already failed, the timer does nothing.
                if (state.page instanceof LoadingPage) {
                    // The failure is NO_NETWORK when offline and NOT_ANSWERING otherwise, and both
                    // are retryable.
                    state.setFailure(activity.isOffline() ? LoadFailure.NO_NETWORK : LoadFailure.NOT_ANSWERING, null);
                    activity.onNavigationFailed();
                }
                return;
            }
            case 15:
                // The page hears the event only when dispatch is allowed, but the native panel
                // refreshes either way.
                if (activity.canDispatchAppsChanged()) {
                    activity.webView.evaluateJavascript("window.dispatchEvent(new CustomEvent('rundellos-apps-changed'))", null);
                }
                activity.appsPanel.refresh();
                return;
            case 16:
                activity.settleDelayPassed = true;
                activity.updateAppsButtonVisibility();
                return;
            case 17: {
                NavState state = activity.navigationState;
                // The retry happens only while the page is still failed. A load that has since
                // started or succeeded cancels it.
                if (!(state.page instanceof FailedPage)) {
                    return;
                }
                state.retryCount++;
                if (activity.isNetworkUnavailable()) {
                    // Without a network, startPageLoad reloads the credential and the server
                    // before navigating. Otherwise a plain navigate is enough.
                    activity.startPageLoad("auto-retry");
                } else {
                    activity.navigate("auto-retry");
                }
                return;
            }
            case 18: {
                // Counts the retry countdown down once a second while it shows.
                activity.mainHandler.removeCallbacks(this);
                PageStatus status = activity.navigationState.pageStatus();
                if (status != null && status.secondsLeft != null) {
                    activity.updateViewState();
                    // At zero seconds left the view is updated once more and nothing is reposted,
                    // which ends the countdown. A null status or a null secondsLeft ends it too.
                    if (status.secondsLeft.intValue() > 0) {
                        activity.mainHandler.postDelayed(this, 1000L);
                    }
                }
                return;
            }
            default:
                // The network came back: a failed page is loaded again at once.
                activity.retryScheduled = false;
                if (activity.navigationState.page instanceof FailedPage) {
                    activity.loadHome("network");
                }
        }
    }

    /** Asks for the role when it can still be granted; otherwise opens the settings page for it. */
    public final void requestRole(ActivityResultLauncher<Intent> launcher, String role, String settingsAction) {
        RoleManager roleManager = activity.getSystemService(RoleManager.class);
        // A held role has nothing to ask for, so only the settings page is offered.
        if (roleManager != null && roleManager.isRoleAvailable(role) && !roleManager.isRoleHeld(role)) {
            if (launch(launcher, roleManager.createRequestRoleIntent(role))) {
                return;
            }
        }
        launch(launcher, new Intent(settingsAction));
    }

    public final void openStore(String packageName) {
        // The market URI is tried first, and the web page only if no app handles it. If both fail,
        // launch just logs a warning.
        if (!launch(null, new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)))) {
            launch(null, new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /** Starts the screen through launcher when given, so its result refreshes the native status. */
    public final boolean launch(ActivityResultLauncher<Intent> launcher, Intent intent) {
        try {
            // Only ActivityNotFoundException is caught. Any other exception from starting the
            // screen reaches the caller.
            if (launcher != null) {
                launcher.launch(intent);
            } else {
                // The flag lets this start a screen even when called with no launcher.
                activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w("RaldatixOsSetup", "no screen for " + intent.getAction());
            return false;
        }
    }
}
