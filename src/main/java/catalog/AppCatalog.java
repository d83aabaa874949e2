package catalog;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.LruCache;

import app.launch.AppComparator;
import app.launch.InstalledApp;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The apps the launcher can start: every launchable activity of each user profile, read from
 * LauncherApps once and kept until the cache is cleared. An app's key is its user serial and
 * flattened component, so it stays the same across restarts and differs between profiles.
 */
public final class AppCatalog {
    public final Context context;
    public final LauncherApps launcherApps;
    public final UserManager userManager;
    /** The sorted app list, or null until the next lookup rebuilds it. */
    public List appList;
    /** Apps by key, built with appList. */
    public Map appIndex;
    /** Package lookups already answered. */
    public final LruCache<String, InstalledApp> cache;

    public AppCatalog(Context context) {
        this.context = context;
        this.launcherApps = context.getSystemService(LauncherApps.class);
        this.userManager = context.getSystemService(UserManager.class);
        this.appIndex = kotlin.collections.MapsKt.emptyMap();
        this.cache = new LruCache<String, InstalledApp>(64);
    }

    /** Every launchable app but this one, sorted by label and then key. */
    public synchronized List<InstalledApp> listApps() {
        if (appList == null) {
            ArrayList<InstalledApp> list = new ArrayList<>();
            LinkedHashMap<String, InstalledApp> index = new LinkedHashMap<>();
            for (UserHandle user : userManager.getUserProfiles()) {
                long serial = userManager.getSerialNumberForUser(user);
                for (LauncherActivityInfo info : launcherApps.getActivityList(null, user)) {
                    ComponentName component = info.getComponentName();
                    if (component.getPackageName().equals(context.getPackageName())) continue;
                    String key = serial + ":" + component.flattenToShortString();
                    if (index.containsKey(key)) continue;
                    CharSequence label = info.getLabel();
                    InstalledApp app = new InstalledApp(key, label != null ? label.toString() : component.getPackageName(),
                            component, user, serial);
                    index.put(key, app);
                    list.add(app);
                }
            }
            Collections.sort(list, new AppComparator(1, new AppComparator(0, Collator.getInstance())));
            appList = list;
            appIndex = index;
        }
        return appList;
    }

    public synchronized InstalledApp findApp(String key) {
        listApps();
        return (InstalledApp) appIndex.get(key);
    }

    /** The first app (in list order) of the package, or null when none is launchable. */
    public synchronized InstalledApp findAppByPackage(String packageName) {
        InstalledApp found = cache.get(packageName);
        if (found != null) return found;
        for (InstalledApp app : listApps()) {
            if (app.component.getPackageName().equals(packageName)) {
                cache.put(packageName, app);
                return app;
            }
        }
        return null;
    }

    public synchronized String packageFor(String key) {
        InstalledApp app = findApp(key);
        return app != null ? app.component.getPackageName() : null;
    }
}
