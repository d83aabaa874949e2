package app.bridge;

import app.update.UpdateManager;

import net.raldatix.rundellos.ui.home.HomeActivity;

/** Kind 0 is the home screen's work every 15 min while resumed; kind 1 refreshes the apps after a resume. */
public final class DelayedTask implements Runnable {
    public final HomeActivity activity;
    public final int kind;

    public DelayedTask(HomeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        HomeActivity activity = this.activity;
        switch (kind) {
            case 0:
                activity.syncNativeState(false);
                activity.pushNativeStatus();
                UpdateManager.INSTANCE.checkForUpdates(false);
                activity.mainHandler.postDelayed(this, 900000L);
                return;
            default:
                // Packages may have changed while the home screen was away.
                HomeActivity.refreshAppStatus(activity);
        }
    }
}
