package app.launch;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The (Layout, String) constructor gives mode 0 and the (String, Layout) one gives mode 1. Both
 * return a copied state with that package's revision entry changed.
 */
public final class TileUpdate implements kotlin.jvm.functions.Function1 {
    public final int mode;
    public final Layout layout;
    public final String packageName;

    public TileUpdate(Layout layout, String str) {
        this.mode = 0;
        this.layout = layout;
        this.packageName = str;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                LauncherShortcutState launcherShortcutState = (LauncherShortcutState) obj;
                String str = this.packageName;
                Map<String, Integer> map = launcherShortcutState.syncedRevisions;
                Map updated;
                // A layout records its revision under the package. A null layout removes the
                // package's entry, and the package is also passed as this copy's layout package.
                if (this.layout != null) {
                    updated = kotlin.collections.MapsKt.plus(map, new kotlin.Pair(str, this.layout.revision));
                } else {
                    updated = new LinkedHashMap<>(map);
                    updated.remove(str);
                    switch (updated.size()) {
                        case 0:
                            updated = kotlin.collections.MapsKt.emptyMap();
                            break;
                        case 1:
                            updated = kotlin.collections.MapsKt.toSingletonMap(updated);
                            break;
                    }
                }
                return LauncherShortcutState.copy(launcherShortcutState, false, null, null, null, null, false, null, updated, false, str, 127);
            default:
                LauncherShortcutState state = (LauncherShortcutState) obj;
                // This mode reads layout.revision, so it needs a non-null layout.
                Integer num = this.layout.revision;
                return LauncherShortcutState.copy(state, false, null, null, null, null, false, null, kotlin.collections.MapsKt.plus(state.syncedRevisions, new kotlin.Pair(this.packageName, num)), false, null, 639);
        }
    }

    public TileUpdate(String str, Layout layout) {
        this.mode = 1;
        this.packageName = str;
        this.layout = layout;
    }
}
