/*
 * Immutable tile value with a required id and label, optional status text and a role flag;
 * equality covers all four fields.
 */
package app.launch;

import app.home.status.Strings;
import kotlin.jvm.internal.Intrinsics;

public final class NativeTile {

    public final String id;
    public final String label;
    public final String status;
    public final boolean isRole;

    public NativeTile(String id, String label, String status, boolean isRole) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(label, "label");
        this.id = id;
        this.label = label;
        this.status = status;
        this.isRole = isRole;
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof NativeTile)) return false;
        NativeTile other = (NativeTile) obj;
        return Intrinsics.areEqual(this.id, other.id) &&
                Intrinsics.areEqual(this.label, other.label) &&
                Intrinsics.areEqual(this.status, other.status) &&
                this.isRole == other.isRole;
    }

    /**
     * Hashes id, label, status and isRole, the same fields equals compares, so equal tiles hash
     * alike; id and label cannot be null because the constructor rejects them.
     */
    public int hashCode() {
        return Boolean.hashCode(this.isRole) +
                Strings.mixString(Strings.mixString(this.id.hashCode() * 31, 31, this.label), 31, this.status);
    }

    public String toString() {
        return "NativeTile(id=" + this.id + ", label=" + this.label + ", status=" + this.status + ", isRole=" + this.isRole + ")";
    }
}
