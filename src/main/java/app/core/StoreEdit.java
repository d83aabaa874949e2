package app.core;

import app.launch.LauncherShortcutState;

/** An edit of the launcher state, applied by PreferenceStore.update; kind 2 sets the sync person. */
public final class StoreEdit implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final Object value;

    public StoreEdit(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public Object invoke(Object state) {
        return LauncherShortcutState.copy((LauncherShortcutState) state, false, null, null, null, null, false,
                (String) value, null, false, null, 959);
    }
}
