/*
 * Immutable picker row: a non-null key and label, plus whether the entry is already added,
 * compared by all three fields.
 */
package app.launch;

import app.home.status.Strings;
import kotlin.jvm.internal.Intrinsics;

public final class PickerEntry {

    public final String key;
    public final String label;
    public final boolean added;

    public PickerEntry(String key, String label, boolean added) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(label, "label");
        this.key = key;
        this.label = label;
        this.added = added;
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof PickerEntry)) return false;
        PickerEntry other = (PickerEntry) obj;
        return Intrinsics.areEqual(this.key, other.key) &&
                Intrinsics.areEqual(this.label, other.label) &&
                this.added == other.added;
    }

    /**
     * Mixes key, label and added, the same fields equals uses, so equal entries hash alike.
     */
    public int hashCode() {
        return Boolean.hashCode(this.added) +
                Strings.mixString(this.key.hashCode() * 31, 31, this.label);
    }

    public String toString() {
        return "PickerEntry(key=" + this.key + ", label=" + this.label + ", added=" + this.added + ")";
    }
}
