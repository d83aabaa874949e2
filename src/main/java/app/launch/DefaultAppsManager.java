/*
 * Handles the actions a bridge calls on launcher tiles: listing, opening, adding and removing
 * them, store listings, role choices and the suggestions setting. One AppCatalog, PreferenceStore
 * and RoleResolver are held here and shared with AppLauncher, so both see the same state.
 * Persisted state is read through stateStore.snapshot(), and read-check-save sequences run inside
 * synchronized(stateStore). Actions return status strings instead of throwing. openTile, addApp
 * and removeApp first call refreshRoles; add and remove then go through runAndRefresh, which fires
 * afterChange only when the visible layout tiles differ.
 */
package app.launch;

import android.content.ComponentName;
import android.content.Context;

import catalog.AppCatalog;
import roles.RoleResolver;
import support.RateLimiter;
import norlelia.PreferenceStore;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

public final class DefaultAppsManager {

    public static volatile DefaultAppsManager instance;

    public final AppCatalog catalog;
    public final PreferenceStore stateStore;
    public final RoleResolver roleResolver;
    public final AppLauncher launcher;
    public final StoreOpener storeOpener;

    // Callbacks: afterChange runs when the recent tiles change, afterRefresh when
    // the suggestions setting changes.
    public volatile kotlin.jvm.functions.Function0 afterChange;
    public volatile kotlin.jvm.functions.Function0 afterRefresh;

    public static final RateLimiter rateLimiter = new RateLimiter(18);

    /**
     * Every collaborator gets the application context. AppLauncher is handed the same catalog,
     * store and resolver held here, so both share one state. Both callbacks start non-null because
     * they are later invoked without a null check.
     */
    public DefaultAppsManager(Context context) {
        AppCatalog catalog = new AppCatalog(context.getApplicationContext());
        PreferenceStore store = new PreferenceStore(context.getApplicationContext(), 1);
        RoleResolver roleResolver = new RoleResolver(context.getApplicationContext());
        AppLauncher appLauncher = new AppLauncher(context.getApplicationContext(), catalog, store, roleResolver);
        StoreOpener storeOpener = new StoreOpener(context.getApplicationContext(), 1);
        this.catalog = catalog;
        this.stateStore = store;
        this.roleResolver = roleResolver;
        this.launcher = appLauncher;
        this.storeOpener = storeOpener;
        this.afterChange = new DefaultCallback(0);
        this.afterRefresh = new DefaultCallback(0);
    }

    public static AppRole roleFromName(String id) {
        if (kotlin.jvm.internal.Intrinsics.areEqual(id, "phone")) return AppRole.PHONE;
        if (kotlin.jvm.internal.Intrinsics.areEqual(id, "messages")) return AppRole.MESSAGES;
        return null;
    }

    /**
     * Synchronized on the manager so two callers cannot resolve roles at once; the seeded flag
     * itself is read under the stateStore lock.
     */
    public final synchronized void refreshRoles() {
        try {
            boolean checked;
            synchronized (stateStore) {
                checked = stateStore.snapshot().seeded;
            }
            // Once the snapshot reports seeded, no role is resolved again here.
            if (checked) return;

            // Record every role that is not missing on this device.
            for (AppRole role : kotlin.collections.CollectionsKt.listOf(new AppRole[]{AppRole.PHONE, AppRole.MESSAGES})) {
                // A result of RoleMissing means no app fills the role here; buildTile
                // shows that as missing.
                if (!(roleResolver.resolve(role, null) instanceof RoleMissing)) {
                    stateStore.addRole(role.key);
                }
            }

            // Reached only if every resolve and addRole call returned normally; a RuntimeException
            // skips it, so a later call repeats the check.
            stateStore.markRolesChecked();
        } catch (RuntimeException ignored) {
            // Best-effort.
        }
    }

    // ── Tile listing ───────────────────────────────────────

    public final NativeTile buildTile(String key, Map cachedApps) {
        // A "get:" tile exists only while its package still has a pending label. For example,
        // "get:com.example.maps" with pending label "Maps" gives the tile ("get:com.example.maps",
        // "Get Maps", "get", false).
        if (kotlin.text.StringsKt.startsWith(key, "get:", false)) {
            Map pending;
            synchronized (stateStore) {
                pending = stateStore.snapshot().pending;
            }

            String label = (String) pending.get(kotlin.text.StringsKt.removePrefix(key, "get:"));
            if (label == null) return null;
            return new NativeTile(key, "Get ".concat(label), "get", false);
        }

        if (!kotlin.text.StringsKt.startsWith(key, "app:", false)) return null;

        String value = kotlin.text.StringsKt.removePrefix(key, "app:");
        AppRole role = roleFromName(value);

        // The keys "app:phone" and "app:messages" are role tiles; their status comes from the
        // resolver, given the stored choice for that role, and their last argument is true.
        if (role != null) {
            RoleResolution state = roleResolver.resolve(role, stateStore.roleChoice(role.key));
            String status;
            if (state instanceof RoleReady) {
                status = "ready";
            } else if (state instanceof RoleToChoose) {
                status = "choose";
            } else if (state.equals(RoleMissing.INSTANCE)) {
                status = "missing";
            } else {
                // Any RoleResolution other than these three outcomes is treated as a programming
                // error.
                throw new kotlin.NoWhenBranchMatchedException();
            }
            return new NativeTile(key, role.label, status, true);
        }

        // A plain app tile needs a cached entry; the installed app is only used to refresh its
        // label and status.
        CachedApp cached = (CachedApp) cachedApps.get(value);
        if (cached == null) return null;

        InstalledApp live = catalog.findApp(value);
        String label = live != null && live.label != null ? live.label : cached.label;
        // The label comparison is repeated under the lock against a fresh snapshot, because
        // cachedApps may be older than the store; the save happens only if the stored label still
        // differs.
        if (live != null && live.label != null && !kotlin.jvm.internal.Intrinsics.areEqual(live.label, cached.label)) {
            // Keep the stored label in step with the installed app's current label.
            synchronized (stateStore) {
                LauncherShortcutState current = stateStore.snapshot();
                CachedApp stored = (CachedApp) current.apps.get(value);
                if (stored != null && !kotlin.jvm.internal.Intrinsics.areEqual(stored.label, live.label)) {
                    CachedApp updated = new CachedApp(stored.userSerial, stored.key, stored.component, live.label);
                    stateStore.save(LauncherShortcutState.copy(
                            current, false, null, kotlin.collections.MapsKt.plus(current.apps, new kotlin.Pair(value, updated)), null, null,
                            false, null, null, false, null, 1019));
                }
            }
        }

        String status;
        // The app counts as ready only if its activity is installed and reported enabled; an
        // exception from that check counts as missing.
        if (live != null) {
            boolean enabled = false;
            try {
                enabled = catalog.launcherApps.isActivityEnabled(live.component, live.user);
            } catch (Exception ignored) {}
            status = enabled ? "ready" : "missing";
        } else {
            status = "missing";
        }
        return new NativeTile(key, label, status, false);
    }

    /**
     * Drops the catalog's app list, index and cache before resolving pending "get:" keys, so
     * those keys are matched after the reset. Errors while resolving are ignored.
     */
    public final void clearCache() {
        // The reset is done under the catalog lock so that no reader sees the app list cleared but
        // the index or cache still filled.
        synchronized (catalog) {
            catalog.appList = null;
            catalog.appIndex = kotlin.collections.MapsKt.emptyMap();
            catalog.cache.evictAll();
        }
        try {
            synchronized (stateStore) {
                LauncherShortcutState state = stateStore.snapshot();
                LauncherShortcutState resolved = AppStateUtils.resolveGetKeys(
                        state, new AppLookup(this, 1));
                // resolveGetKeys returns the same state object when no key resolved, so nothing is
                // saved in that case.
                if (!kotlin.jvm.internal.Intrinsics.areEqual(resolved, state)) {
                    stateStore.save(resolved);
                }
            }
        } catch (Exception ignored) {}
    }

    // ── Actions (bridge-facing) ────────────────────────────────────

    public final String openTile(String key) {
        try {
            refreshRoles();
            // refreshRoles runs even for a null key, before it is rejected.
            if (key == null) return "rejected";
            if (!kotlin.text.StringsKt.startsWith(key, "get:", false)) {
                try {
                    // Any key not starting with "get:" goes to AppLauncher; a RuntimeException
                    // from it becomes "unavailable" rather than "rejected".
                    return launcher.openTarget(key);
                } catch (RuntimeException ignored) {
                    return "unavailable";
                }
            }

            String storeResult = openPendingListing(key);
            // The switch only narrows by hash code; each branch still checks the string with
            // equals. "rejected" stays "rejected", "play" and "browser" become "opened", and
            // anything else becomes "unavailable".
            switch (storeResult.hashCode()) {
                case -608496514:
                    if (storeResult.equals("rejected")) return "rejected";
                    return "unavailable";
                case 3443508:
                    if (storeResult.equals("play")) return "opened";
                    return "unavailable";
                case 150940456:
                    if (storeResult.equals("browser")) return "opened";
                    return "unavailable";
                default:
                    return "unavailable";
            }
        } catch (Exception unused) {
            // Other failures, including the declared encoding exception from openPendingListing,
            // end as "rejected".
            return "rejected";
        }
    }

    public final String openPendingListing(String key) throws UnsupportedEncodingException {
        String packageName = kotlin.text.StringsKt.removePrefix(key, "get:");
        // The store is opened only when the key is still in the tile order and its package still
        // has a pending entry; a key removed from either is rejected.
        if (stateStore.getOrder().contains(key)) {
            Map pending;
            synchronized (stateStore) {
                pending = stateStore.snapshot().pending;
            }
            if (pending.containsKey(packageName)) {
                return storeOpener.openStore(null, packageName);
            }
        }
        return "rejected";
    }

    public final String openListing(String query, String key) {
        try {
            if (key != null && kotlin.text.StringsKt.startsWith(key, "get:", false)) {
                return openPendingListing(key);
            }
            // Without a key, search the store for the (shortened) query.
            if (key == null) {
                // The query is cut to its first 100 characters; a null query is passed on as null.
                return storeOpener.openStore(query != null ? kotlin.text.StringsKt.take(query, 100) : null, null);
            }
            // For "app:" keys the package is taken from the stored component string in
            // "package/class" form; if unflattenFromString cannot parse it, the package stays null
            // and the request is rejected.
            CachedApp cached = kotlin.text.StringsKt.startsWith(key, "app:", false)
                    ? (CachedApp) stateStore.getApps().get(kotlin.text.StringsKt.removePrefix(key, "app:"))
                    : null;
            ComponentName component;
            String packageName;
            if (cached != null && (component = ComponentName.unflattenFromString(cached.component)) != null) {
                packageName = component.getPackageName();
            } else {
                packageName = null;
            }
            // Keys with any other prefix, and app keys no longer in the tile order, are also
            // rejected.
            return cached != null && stateStore.getOrder().contains(key) && packageName != null
                    ? storeOpener.openStore(null, packageName)
                    : "rejected";
        } catch (Exception ignored) {
            // Unlike the other actions, a failure here reports "no-handler".
            return "no-handler";
        }
    }

    public final String chooseRole(String roleName, String appKey) {
        try {
            AppRole role = roleFromName(roleName);
            if (role == null) return "rejected";
            if (appKey == null) return "rejected";
            // Only the two role names are accepted; whether the pin succeeded is up to
            // AppLauncher.pinApp.
            return launcher.pinApp(role, appKey) ? "chosen" : "rejected";
        } catch (Exception ignored) {
            return "rejected";
        }
    }

    /**
     * Role keys yield a package only when the role is ready, by looking up the app that holds it.
     * Plain keys yield one only while the catalog still finds the app.
     */
    public final String getHolderPackage(String key) {
        if (!kotlin.text.StringsKt.startsWith(key, "app:", false)) return null;
        String value = kotlin.text.StringsKt.removePrefix(key, "app:");
        AppRole role = roleFromName(value);
        if (role != null) {
            RoleResolution state = roleResolver.resolve(role, stateStore.roleChoice(role.key));
            if (state instanceof RoleReady) {
                InstalledApp holder = catalog.findAppByPackage(((RoleReady) state).packageName);
                return holder != null ? catalog.packageFor(holder.key) : null;
            }
            return null;
        }
        InstalledApp app = catalog.findApp(value);
        return app != null ? catalog.packageFor(value) : null;
    }

    public final String addApp(String key) {
        try {
            refreshRoles();
            // The key here is the catalog key without the "app:" prefix; the tile id is built from
            // the found app's own key.
            InstalledApp app = key == null ? null : catalog.findApp(key);
            if (app == null) return "rejected";

            String tileId = "app:" + app.key;
            // This duplicate check runs before runAndRefresh and outside the stateStore lock.
            if (stateStore.getOrder().contains(tileId)) return "exists";

            boolean didAdd = (Boolean) runAndRefresh(new AddAppTile(this, 1, app));
            return didAdd ? "added" : "rejected";
        } catch (Exception ignored) {
            return "rejected";
        }
    }

    public final String removeApp(String key) {
        try {
            refreshRoles();
            // A null key is rejected without touching the state.
            boolean didRemove = key != null ? (Boolean) runAndRefresh(new ShortcutAction(this, key, 0)) : false;
            return didRemove ? "removed" : "rejected";
        } catch (Exception ignored) {
            return "rejected";
        }
    }

    public final void setSuggestionsEnabled(boolean enabled) {
        try {
            boolean current;
            synchronized (stateStore) {
                current = stateStore.snapshot().keepOwnLayout;
            }
            // A first read under the lock skips the whole update when nothing would change. The
            // second read guards the save against a change made in between.
            if (current == enabled) return;

            synchronized (stateStore) {
                LauncherShortcutState state = stateStore.snapshot();
                if (state.keepOwnLayout != enabled) {
                    // Passes the current appliedPerson when enabling and null when disabling.
                    stateStore.save(LauncherShortcutState.copy(
                            state, false, null, null, null, null, enabled, null, null, false,
                            enabled ? state.appliedPerson : null, 479));
                }
            }

            // Invoked after the save whenever the first read saw a different value.
            afterRefresh.invoke();
        } catch (Exception ignored) {
            // Setting changes are best-effort.
        }
    }

    // ── Internals ───────────────────────────────────────────────────

    public final Object runAndRefresh(kotlin.jvm.functions.Function0 block) {
        // Changes are judged by buildLayoutTiles, which leaves out role keys, invalid packages and
        // duplicate packages, and keeps at most 60 tiles. A change only to a role tile, or to a
        // 61st tile, therefore does not fire afterChange. Exceptions from the block reach the
        // caller, while exceptions from afterChange are ignored.
        List<LayoutTile> before = AppStateUtils.buildLayoutTiles(stateStore.snapshot());
        Object result = block.invoke();
        List<LayoutTile> after = AppStateUtils.buildLayoutTiles(stateStore.snapshot());
        if (!after.equals(before)) {
            try {
                afterChange.invoke();
            } catch (Exception ignored) {}
        }
        return result;
    }
}
