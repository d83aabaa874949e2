/*
 * Pairing call result holding an optional error message, with value equality on that message, null
 * included. Its toString uses the same Full(message=...) form as FullError, so the two print alike
 * but never compare equal, because each equals checks its own class.
 */
package app.pairing;

import app.home.status.Strings;
import kotlin.jvm.internal.Intrinsics;

public final class FullErrorState implements PairingCallResult {
    public final String message;

    public FullErrorState(String message) {
        this.message = message;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FullErrorState)) {
            return false;
        }
        FullErrorState fullErrorState = (FullErrorState) obj;
        return Intrinsics.areEqual(this.message, fullErrorState.message);
    }

    @Override
    public final int hashCode() {
        String str = this.message;
        // A null message hashes to 0.
        if (str == null) {
            return 0;
        }
        return str.hashCode();
    }

    @Override
    public final String toString() {
        return Strings.concat(new StringBuilder("Full(message="), this.message, ")");
    }
}
