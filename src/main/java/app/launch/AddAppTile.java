/*
 * Adds an installed app's tile to the end of the launcher order and records it in the apps map, as
 * one locked read-modify-write of the state store.
 */
package app.launch;

import app.launch.CachedApp;
import app.launch.DefaultAppsManager;
import app.launch.InstalledApp;
import app.launch.LauncherShortcutState;
import norlelia.PreferenceStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** A launcher state edit run through DefaultAppsManager.runAndRefresh; kind 1 adds an app tile. */
public final class AddAppTile implements kotlin.jvm.functions.Function0 {
    public final DefaultAppsManager owner;
    public final int kind;
    public final Object arg;

    public AddAppTile(DefaultAppsManager owner, int kind, Object arg) {
        this.owner = owner;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public Object invoke() {
        InstalledApp app = (InstalledApp) arg;
        PreferenceStore store = owner.stateStore;
        String id = "app:" + app.key;
        // Locking the store makes the snapshot, check and save atomic against other writers that
        // lock it.
        synchronized (store) {
            LauncherShortcutState state = store.snapshot();
            // An app already in the order is left alone and reports false without saving.
            if (state.order.contains(id)) return false;
            ArrayList order = new ArrayList(state.order);
            order.add(id);
            LinkedHashMap apps = new LinkedHashMap(state.apps);
            // The map is keyed by the bare app key, while the order holds the "app:"-prefixed id.
            apps.put(app.key, new CachedApp(app.userSerial, app.key, app.component.flattenToString(), app.label));
            return store.save(LauncherShortcutState.copy(state, false, order, apps, null, null, false, null, null,
                    false, null, 1017));
        }
    }
}
