/*
 * Routes home-screen button taps to the activity or the update manager, by the kind fixed at
 * construction. The update actions refresh the banner after acting.
 */
package app.bridge;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import app.update.UpdateManager;

import net.raldatix.rundellos.ui.home.HomeActivity;

/** The home screen's buttons: 0 and 1 open the apps panel, 2 and 3 retry, 4 and 5 act on the update banner. */
public final class ClickHandler implements View.OnClickListener {
    public final HomeActivity activity;
    public final int kind;

    public ClickHandler(HomeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        HomeActivity activity = this.activity;
        switch (kind) {
            case 0:
            case 1:
                activity.showAppsPanel();
                return;
            case 2:
                activity.loadHome("retry");
                return;
            case 3:
                try {
                    // Falls back to the general settings screen when the wireless settings screen
                    // has no handler. If that also has none, the exception propagates.
                    activity.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent("android.settings.SETTINGS"));
                }
                return;
            case 4:
                // The banner either offers a downloaded update for install or a newer release.
                if (activity.installBannerShown) {
                    UpdateManager.INSTANCE.installNow();
                } else {
                    UpdateManager.INSTANCE.startUpdate(false);
                }
                activity.updateUpdateBanner();
                return;
            // Kind 5, and any value above it, dismisses the banner by remembering the version it
            // showed. That is the downloaded update's code when the install banner is up, and the
            // release check's code otherwise.
            default:
                activity.dismissedUpdateVersion = activity.installBannerShown
                        ? UpdateManager.INSTANCE.getCurrentState().versionCode
                        : UpdateManager.INSTANCE.getReleaseCheck().versionCode;
                activity.updateUpdateBanner();
        }
    }
}
