package app.bridge;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.SystemClock;

import net.raldatix.rundellos.ui.home.HomeActivity;

/** The default-network callback: when a network comes up, a failed home page is retried after 1 s. */
public final class NetworkWatcher extends ConnectivityManager.NetworkCallback {
    public final int kind;
    public final HomeActivity activity;

    public NetworkWatcher(int kind, HomeActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onAvailable(Network network) {
        HomeActivity activity = this.activity;
        // Called on a connectivity thread; the retry itself runs on the main thread.
        activity.mainHandler.removeCallbacks(activity.networkRetryTask);
        activity.retryScheduled = true;
        activity.retryTimestamp = SystemClock.elapsedRealtime();
        activity.mainHandler.postDelayed(activity.networkRetryTask, 1000L);
    }
}
