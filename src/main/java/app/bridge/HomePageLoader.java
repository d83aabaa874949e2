package app.bridge;

import android.webkit.CookieManager;

import api.DeviceCredentials;
import auth.TrustedOrigins;
import net.raldatix.rundellos.ui.home.HomeActivity;
import server.ServerRegistry;

/**
 * Loads the home page afresh: the server is read again from the registry (so a failed origin
 * is passed over), the stored credential's cookies are set, and the page is navigated.
 */
public final class HomePageLoader {
    public final HomeActivity activity;

    public HomePageLoader(HomeActivity activity) {
        this.activity = activity;
    }

    public final void load(DeviceCredentials credential, String reason) {
        HomeActivity activity = this.activity;
        if (activity.isDestroyed()) {
            return;
        }
        activity.homeServer = ServerRegistry.INSTANCE.forContext(activity).current();
        if (credential != null) {
            TrustedOrigins.applyCookies(CookieManager.getInstance(), activity.getTrustedOrigins(), credential);
        }
        activity.navigate(reason);
    }
}
