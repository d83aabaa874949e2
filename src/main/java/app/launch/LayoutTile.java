/*
 * Immutable tile in a synced layout: a package name that may be null and a required label,
 * compared by both fields.
 */
package app.launch;

import kotlin.jvm.internal.Intrinsics;

public final class LayoutTile {

    public final String packageName;
    public final String label;

    public LayoutTile(String packageName, String label) {
        Intrinsics.checkNotNullParameter(label, "label");
        this.packageName = packageName;
        this.label = label;
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof LayoutTile)) return false;
        LayoutTile other = (LayoutTile) obj;
        return Intrinsics.areEqual(this.packageName, other.packageName) &&
                Intrinsics.areEqual(this.label, other.label);
    }

    /**
     * The label hash plus 31 times the package hash, with 0 for a null package, so tiles that
     * equals treats as equal hash alike.
     */
    public int hashCode() {
        return this.label.hashCode() + (this.packageName == null ? 0 : this.packageName.hashCode()) * 31;
    }

    public String toString() {
        return "LayoutTile(packageName=" + this.packageName + ", label=" + this.label + ")";
    }
}
