package app.launch;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The (Layout, String) constructor gives mode 0 and the (String, Layout) one gives mode 1. Both
 * return a copied state with that person's revision entry changed.
 */
public final class TileUpdate implements kotlin.jvm.functions.Function1 {
    public final int mode;
    public final Layout layout;
    public final String person;

    public TileUpdate(Layout layout, String person) {
        this.mode = 0;
        this.layout = layout;
        this.person = person;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                LauncherShortcutState launcherShortcutState = (LauncherShortcutState) obj;
                String person = this.person;
                Map<String, Integer> map = launcherShortcutState.syncedRevisions;
                Map updated;
                // A layout records its revision under the person. A null layout removes the
                // person's entry, and the person is also passed as this copy's appliedPerson.
                if (this.layout != null) {
                    updated = kotlin.collections.MapsKt.plus(map, new kotlin.Pair(person, this.layout.revision));
                } else {
                    updated = new LinkedHashMap<>(map);
                    updated.remove(person);
                    switch (updated.size()) {
                        case 0:
                            updated = kotlin.collections.MapsKt.emptyMap();
                            break;
                        case 1:
                            updated = kotlin.collections.MapsKt.toSingletonMap(updated);
                            break;
                    }
                }
                return LauncherShortcutState.copy(launcherShortcutState, false, null, null, null, null, false, null, updated, false, person, 127);
            default:
                LauncherShortcutState state = (LauncherShortcutState) obj;
                // This mode reads layout.revision, so it needs a non-null layout.
                return LauncherShortcutState.copy(state, false, null, null, null, null, false, null, kotlin.collections.MapsKt.plus(state.syncedRevisions, new kotlin.Pair(this.person, this.layout.revision)), false, null, 639);
        }
    }

    public TileUpdate(String person, Layout layout) {
        this.mode = 1;
        this.person = person;
        this.layout = layout;
    }
}
