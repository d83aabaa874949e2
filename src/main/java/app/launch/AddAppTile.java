package app.launch;

import norlelia.LauncherStore;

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
        LauncherStore store = owner.stateStore;
        String id = "app:" + app.key;
        synchronized (store) {
            LauncherShortcutState state = store.getState();
            if (state.order.contains(id)) return false;
            ArrayList order = new ArrayList(state.order);
            order.add(id);
            LinkedHashMap apps = new LinkedHashMap(state.apps);
            apps.put(app.key, new CachedApp(app.userSerial, app.key, app.component.flattenToString(), app.label));
            return store.setState(LauncherShortcutState.copy(state, false, order, apps, null, null, false, null, null,
                    false, null, 1017));
        }
    }
}
