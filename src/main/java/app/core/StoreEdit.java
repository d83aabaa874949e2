package app.core;

import app.launch.LauncherShortcutState;

/** An edit of the launcher state, applied by LauncherStore.update; kind 2 sets the sync person. */
public final class StoreEdit implements j2.l_2 {
    public final int kind;
    public final Object value;

    public StoreEdit(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public Object e(Object state) {
        return LauncherShortcutState.copy((LauncherShortcutState) state, false, null, null, null, null, false,
                (String) value, null, false, null, 959);
    }
}
