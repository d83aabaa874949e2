/*
 * Function1 used as a state update: it returns a copy of the given LauncherShortcutState that maps
 * the person to this revision in syncedRevisions.
 */
package app.launch;

import java.util.List;

/**
 * Records the revision the server gave for the person's layout.
 */
public final class RevisionUpdate implements kotlin.jvm.functions.Function1 {
    public final List previousTiles;
    public final String person;
    public final int revision;

    public RevisionUpdate(List previousTiles, String person, int revision) {
        this.previousTiles = previousTiles;
        this.person = person;
        this.revision = revision;
    }

    @Override
    public final Object invoke(Object obj) {
        LauncherShortcutState state = (LauncherShortcutState) obj;
        // Passes false for dirty when the tiles built from the current state equal previousTiles;
        // otherwise it passes the existing dirty value. A local change made since previousTiles
        // were taken therefore keeps the state dirty.
        List<LayoutTile> afterTiles = AppStateUtils.buildLayoutTiles(state);
        return LauncherShortcutState.copy(state,
                false,
                null,
                null,
                null,
                null,
                false,
                null,
                kotlin.collections.MapsKt.plus(state.syncedRevisions, new kotlin.Pair(this.person, this.revision)),
                afterTiles.equals(this.previousTiles) ? false : state.dirty,
                null,
                639);
    }
}
