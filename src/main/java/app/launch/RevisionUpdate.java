package app.launch;

import java.util.List;

/**
 * Records the revision for the package.
 */
public final class RevisionUpdate implements kotlin.jvm.functions.Function1 {
    public final List previousTiles;
    public final String packageName;
    public final int revision;

    public RevisionUpdate(List list, String str, int i) {
        this.previousTiles = list;
        this.packageName = str;
        this.revision = i;
    }

    @Override
    public final Object invoke(Object obj) {
        LauncherShortcutState state = (LauncherShortcutState) obj;
        String str = this.packageName;
        int i = this.revision;
        // The dirty flag is passed as false when the resulting tiles equal previousTiles;
        // otherwise the current value is kept.
        List<LayoutTile> afterTiles = AppStateUtils.buildRecentTiles(state);
        return LauncherShortcutState.copy(state,
                false,
                null,
                null,
                null,
                null,
                false,
                null,
                kotlin.collections.MapsKt.plus(state.syncedRevisions, new kotlin.Pair(str, i)),
                afterTiles.equals(this.previousTiles) ? false : state.dirty,
                null,
                639);
    }
}
