package app.bridge;

import android.content.pm.LauncherApps;
import android.os.UserHandle;

import net.raldatix.rundellos.ui.home.HomeActivity;

/** Any app installed, changed or removed refreshes the launcher tiles. */
public final class LauncherChangeCallback extends LauncherApps.Callback {
    public final HomeActivity activity;

    public LauncherChangeCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPackageRemoved(String packageName, UserHandle user) {
        refresh();
    }

    @Override
    public void onPackageAdded(String packageName, UserHandle user) {
        refresh();
    }

    @Override
    public void onPackageChanged(String packageName, UserHandle user) {
        refresh();
    }

    @Override
    public void onPackagesAvailable(String[] packageNames, UserHandle user, boolean replacing) {
        refresh();
    }

    @Override
    public void onPackagesUnavailable(String[] packageNames, UserHandle user, boolean replacing) {
        refresh();
    }

    private void refresh() {
        // The callback is registered with the main handler, so this runs on the main thread.
        HomeActivity.refreshAppStatus(activity);
    }
}
