/*
 * Poll result carrying the optional error text from a 409 reply. Two instances are equal when
 * their messages are equal, two nulls included, and toString prints the value as
 * Full(message=...).
 */
package app.pairing;

import app.home.status.Strings;
import kotlin.jvm.internal.Intrinsics;

public final class FullError implements PollResult {
    public final String message;

    public FullError(String message) {
        this.message = message;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FullError)) {
            return false;
        }
        FullError fullError = (FullError) other;
        return Intrinsics.areEqual(this.message, fullError.message);
    }

    @Override
    public final int hashCode() {
        String str = this.message;
        // A null message hashes to 0, which matches equals treating two null messages as equal.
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
