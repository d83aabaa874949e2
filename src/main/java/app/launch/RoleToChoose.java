package app.launch;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Role resolution "choose": the candidate packages the user picks from; equality and hashCode
 * depend only on candidates, and toString prints the type as Choose.
 */
public final class RoleToChoose extends RoleResolution {

    public final List candidates;

    public RoleToChoose(List candidates) {
        this.candidates = candidates;
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof RoleToChoose)) return false;
        RoleToChoose other = (RoleToChoose) obj;
        return Intrinsics.areEqual(this.candidates, other.candidates);
    }

    public int hashCode() {
        return this.candidates.hashCode();
    }

    public String toString() {
        return "Choose(candidates=" + this.candidates + ")";
    }
}
