/*
 * Immutable snapshot of the launcher shortcut layout: the tile order, the app and pending maps,
 * role choices, the sync person, synced revisions per person, a dirty flag and the person whose
 * layout was applied. Changes are made by building a new instance, usually through copy, whose
 * bitmask picks which fields come from the old state. Equality over all ten fields lets callers
 * compare a before and an after state and skip saving when nothing changed.
 */
package app.launch;

import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import app.home.status.Strings;
import kotlin.jvm.internal.Intrinsics;

public final class LauncherShortcutState {

    public final boolean seeded;
    public final List order;
    public final Map apps;
    public final Map roleChoice;
    public final Map pending;
    /**
     * When true, LayoutSyncer.sync stops right after the get-key pass, with no person lookup and
     * no network calls.
     */
    public final boolean keepOwnLayout;
    public final String syncPerson;
    /**
     * LayoutSyncer reads this as person to Integer revision, and skips a fetched layout whose
     * revision equals the stored one.
     */
    public final Map syncedRevisions;
    /**
     * When set and appliedPerson is non-null, sync pushes the current tiles to appliedPerson
     * before fetching anything.
     */
    public final boolean dirty;
    /**
     * A null value makes sync run its initial phase, which seeds or merges the server layout and
     * then records the person here.
     */
    public final String appliedPerson;

    /**
     * syncPerson and appliedPerson are the only reference fields that may be null; the checks
     * reject null for every collection.
     */
    public LauncherShortcutState(boolean seeded, List order, Map apps, Map roleChoice, Map pending, boolean keepOwnLayout, String syncPerson, Map syncedRevisions, boolean dirty, String appliedPerson) {
        Intrinsics.checkNotNullParameter(order, "order");
        Intrinsics.checkNotNullParameter(apps, "apps");
        Intrinsics.checkNotNullParameter(roleChoice, "roleChoice");
        Intrinsics.checkNotNullParameter(pending, "pending");
        Intrinsics.checkNotNullParameter(syncedRevisions, "syncedRevisions");
        this.seeded = seeded;
        this.order = order;
        this.apps = apps;
        this.roleChoice = roleChoice;
        this.pending = pending;
        this.keepOwnLayout = keepOwnLayout;
        this.syncPerson = syncPerson;
        this.syncedRevisions = syncedRevisions;
        this.dirty = dirty;
        this.appliedPerson = appliedPerson;
    }

    /**
     * Default state: not seeded, every collection empty, both flags false and no person.
     */
    public LauncherShortcutState() {
        this(false, CollectionsKt.emptyList(), MapsKt.emptyMap(), MapsKt.emptyMap(), MapsKt.emptyMap(), false, null, MapsKt.emptyMap(), false, null);
    }

    /**
     * Each set bit in maskParam keeps the field from state, and each clear bit takes the argument:
     * 1 seeded, 2 order, 4 apps, 8 roleChoice, 16 pending, 32 keepOwnLayout, 64 syncPerson, 128
     * syncedRevisions, 256 dirty, 512 appliedPerson. For example, 959 sets every bit except 64, so
     * only syncPerson is replaced.
     */
    public static LauncherShortcutState copy(LauncherShortcutState state, boolean seeded, List order, Map apps, Map roleChoice, Map pending, boolean keepOwnLayout, String syncPerson, Map syncedRevisions, boolean dirty, String appliedPerson, int maskParam) {
        boolean seededVal = (maskParam & 1) != 0 ? state.seeded : seeded;
        List orderVal = (maskParam & 2) != 0 ? state.order : order;
        Map appsVal = (maskParam & 4) != 0 ? state.apps : apps;
        Map roleChoiceVal = (maskParam & 8) != 0 ? state.roleChoice : roleChoice;
        Map pendingVal = (maskParam & 16) != 0 ? state.pending : pending;
        boolean keepOwnLayoutVal = (maskParam & 32) != 0 ? state.keepOwnLayout : keepOwnLayout;
        String syncPersonVal = (maskParam & 64) != 0 ? state.syncPerson : syncPerson;
        Map syncedRevisionsVal = (maskParam & 128) != 0 ? state.syncedRevisions : syncedRevisions;
        boolean dirtyVal = (maskParam & 256) != 0 ? state.dirty : dirty;
        String appliedPersonVal = (maskParam & 512) != 0 ? state.appliedPerson : appliedPerson;
        // Throws NullPointerException when state is null, before the null checks on the chosen
        // collections run.
        state.getClass();
        Intrinsics.checkNotNullParameter(orderVal, "order");
        Intrinsics.checkNotNullParameter(appsVal, "apps");
        Intrinsics.checkNotNullParameter(roleChoiceVal, "roleChoice");
        Intrinsics.checkNotNullParameter(pendingVal, "pending");
        Intrinsics.checkNotNullParameter(syncedRevisionsVal, "syncedRevisions");
        return new LauncherShortcutState(seededVal, orderVal, appsVal, roleChoiceVal, pendingVal, keepOwnLayoutVal, syncPersonVal, syncedRevisionsVal, dirtyVal, appliedPersonVal);
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof LauncherShortcutState)) return false;
        LauncherShortcutState other = (LauncherShortcutState) obj;
        return this.seeded == other.seeded &&
                Intrinsics.areEqual(this.order, other.order) &&
                Intrinsics.areEqual(this.apps, other.apps) &&
                Intrinsics.areEqual(this.roleChoice, other.roleChoice) &&
                Intrinsics.areEqual(this.pending, other.pending) &&
                this.keepOwnLayout == other.keepOwnLayout &&
                Intrinsics.areEqual(this.syncPerson, other.syncPerson) &&
                Intrinsics.areEqual(this.syncedRevisions, other.syncedRevisions) &&
                this.dirty == other.dirty &&
                Intrinsics.areEqual(this.appliedPerson, other.appliedPerson);
    }

    /**
     * Folds the same ten fields that equals compares, with multiplier 31, so equal states hash
     * alike; a null person string adds 0.
     */
    public int hashCode() {
        int result = Boolean.hashCode(this.seeded) * 31;
        result = (this.order.hashCode() + result) * 31;
        result = (this.apps.hashCode() + result) * 31;
        result = (this.roleChoice.hashCode() + result) * 31;
        result = Strings.mixBoolean((this.pending.hashCode() + result) * 31, 31, this.keepOwnLayout);
        result = (result + (this.syncPerson == null ? 0 : this.syncPerson.hashCode())) * 31;
        result = Strings.mixBoolean((this.syncedRevisions.hashCode() + result) * 31, 31, this.dirty);
        return result + (this.appliedPerson != null ? this.appliedPerson.hashCode() : 0);
    }

    public String toString() {
        return "LauncherShortcutState(seeded=" + this.seeded + ", order=" + this.order +
                ", apps=" + this.apps +
                ", roleChoice=" + this.roleChoice +
                ", pending=" + this.pending +
                ", keepOwnLayout=" + this.keepOwnLayout +
                ", syncPerson=" + this.syncPerson +
                ", syncedRevisions=" + this.syncedRevisions +
                ", dirty=" + this.dirty +
                ", appliedPerson=" + this.appliedPerson + ")";
    }
}
