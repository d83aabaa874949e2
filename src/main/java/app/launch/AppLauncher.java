package app.launch;

import android.content.Context;
import android.content.Intent;

import catalog.AppCatalog;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import roles.RoleResolver;
import norlelia.PreferenceStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Opens launcher targets.
 *
 * <p>Fixed targets ({@code app:phone} / {@code app:messages}) delegate to {@link RoleResolver};
 * pinned targets ({@code app:<key>}) open only pinned apps whose activity is still enabled.
 * Launch failures are reported as a status instead of crashing the home screen.
 */
public final class AppLauncher {
    public final AppCatalog catalog;
    public final PreferenceStore store;
    public final RoleResolver roles;
    public final Function0 clock;
    public final Function1 activityLauncher;
    public final Function1 intentLauncher;

    /** Duplicate-launch guard: repeating the last opened target within this window reports opened without launching. */
    private static final long DEBOUNCE_MS = 1_200;

    public String lastTarget;
    public long lastOpenedAt;

    /**
     * The activity launcher is built on the application context, while the intent launcher uses
     * the context passed in as is.
     */
    public AppLauncher(Context context, AppCatalog catalog, PreferenceStore store, RoleResolver roles) {
        ElapsedClock clock = ElapsedClock.INSTANCE;
        ContextAction activityLauncher = new ContextAction(context.getApplicationContext(), 1);
        ContextAction intentLauncher = new ContextAction(context, 0);
        this.catalog = catalog;
        this.store = store;
        this.roles = roles;
        this.clock = clock;
        this.activityLauncher = activityLauncher;
        this.intentLauncher = intentLauncher;
    }

    /** Pins an app to a fixed role, gated on that role accepting the app's package. */
    public boolean pinApp(AppRole role, String key) {
        InstalledApp app = catalog.findApp(key);
        if (app == null) return false;
        String pkg = app.component.getPackageName();
        if (!roles.listPackages(role).contains(pkg)) return false;
        String roleName = role.key;
        // Locking on the store keeps this read-copy-write from losing a concurrent state change
        // made under the same lock.
        synchronized (store) {
            LauncherShortcutState state = store.snapshot();
            // The map is copied before the put, so the current state's map is not altered. A
            // second pin for the same role replaces the first and keeps the role's original
            // insertion position.
            Map rolePackages = new LinkedHashMap<>(state.roleChoice);
            rolePackages.put(roleName, pkg);
            store.save(LauncherShortcutState.copy(state, false, null, null, rolePackages, null, false, null, null,
                    false, null, 1015));
        }
        return true;
    }

    /**
     * Open {@code targetId}, returning the status string:
     * {@code opened} / {@code rejected} / {@code unavailable} / {@code choose}. A repeat of the last
     * opened target inside the debounce window reports {@code opened} without launching again.
     */
    public String openTarget(String targetId) {
        // Rejected ids return before the clock is read, so they never touch the debounce state.
        if (!targetId.startsWith("app:")) return "rejected";
        if (!store.getOrder().contains(targetId)) return "rejected";

        long now = ((Number) clock.invoke()).longValue();
        // Example: opened at 5000 ms and repeated at 5900 ms gives 900 < 1200, so "opened" is
        // returned without a launch. At 6300 ms it launches again. A negative difference also
        // launches again.
        if (targetId.equals(lastTarget) && now - lastOpenedAt >= 0 && now - lastOpenedAt < DEBOUNCE_MS) {
            return "opened";
        }

        String selector = targetId.substring("app:".length());
        String status;
        if (selector.equals("phone") || selector.equals("messages")) {
            AppRole role = selector.equals("phone") ? AppRole.PHONE : AppRole.MESSAGES;
            String pinned = store.roleChoice(role.key);
            RoleResolution resolution = roles.resolve(role, pinned);
            // The resolution kind decides the status. Only a RoleReady carries a package
            // to launch, and any other kind throws.
            if (resolution.equals(RoleMissing.INSTANCE)) {
                status = "unavailable";
            } else if (resolution instanceof RoleToChoose) {
                status = "choose";
            } else if (resolution instanceof RoleReady) {
                String packageName = ((RoleReady) resolution).packageName;
                Intent launchIntent = launchIntent(role, packageName)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                try {
                    intentLauncher.invoke(launchIntent);
                    status = "opened";
                } catch (RuntimeException e) {
                    status = "unavailable";
                }
            } else {
                throw new NoWhenBranchMatchedException();
            }
        } else if (store.getApps().get(selector) != null) {
            InstalledApp app = catalog.findApp(selector);
            if (app != null) {
                boolean enabled = false;
                try {
                    enabled = catalog.launcherApps.isActivityEnabled(app.component, app.user);
                } catch (Exception e) {
                    // an unknown component counts as disabled
                }
                if (enabled) {
                    try {
                        activityLauncher.invoke(app);
                        status = "opened";
                    } catch (RuntimeException e) {
                        status = "unavailable";
                    }
                } else {
                    status = "unavailable";
                }
            } else {
                status = "unavailable";
            }
        } else {
            status = "rejected";
        }

        // Only a real launch updates the debounce state, so a failed or rejected attempt can be
        // retried at once.
        if (status.equals("opened")) {
            lastTarget = targetId;
            lastOpenedAt = now;
        }
        return status;
    }

    /** The launch intent for a role package chosen by the role resolver. */
    private Intent launchIntent(AppRole role, String packageName) {
        // For PHONE, the dialer intent is scoped to the package. For MESSAGES, the package's own
        // launch intent is preferred, with a main messaging intent scoped to the package as the
        // fallback.
        switch (role) {
            case PHONE:
                return new Intent(Intent.ACTION_DIAL).setPackage(packageName);
            case MESSAGES:
                Intent launch = roles.packageManager.getLaunchIntentForPackage(packageName);
                if (launch != null) return launch;
                return new Intent(Intent.ACTION_MAIN)
                        .addCategory(Intent.CATEGORY_APP_MESSAGING)
                        .setPackage(packageName);
        }
        throw new NoWhenBranchMatchedException();
    }

    /** Installed apps for the packages the role accepts. */
    public ArrayList<InstalledApp> listTargets(AppRole role) {
        ArrayList<InstalledApp> result = new ArrayList<>();
        for (String packageName : (Iterable<String>) roles.listPackages(role)) {
            InstalledApp app = catalog.findAppByPackage(packageName);
            if (app != null) result.add(app);
        }
        return result;
    }
}
