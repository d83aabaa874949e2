package app.launch;

import java.util.List;

import app.home.status.StatusHelpers;
import kotlin.jvm.internal.Intrinsics;

/**
 * Action carrying a candidate list; equality and hashCode depend only on candidates, and toString
 * prints the type as Choose.
 */
public final class ChooseAction extends StatusHelpers {

    public final List candidates;

    public ChooseAction(List candidates) {
        this.candidates = candidates;
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ChooseAction)) return false;
        ChooseAction other = (ChooseAction) obj;
        return Intrinsics.areEqual(this.candidates, other.candidates);
    }

    public int hashCode() {
        return this.candidates.hashCode();
    }

    public String toString() {
        return "Choose(candidates=" + this.candidates + ")";
    }
}
