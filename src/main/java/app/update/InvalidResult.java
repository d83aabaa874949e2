/*
 * Parse outcome naming the first check that ReleaseParser failed, as one of the keys "not-json",
 * "version", "versionCode", "checksum", "size", "fileName" or "url". Equality and hash use only
 * that string, and hashCode requires it to be non-null.
 */
package app.update;

import app.home.status.Strings;

public final class InvalidResult extends ReleaseParseResult {
    public final String reason;

    public InvalidResult(String reason) {
        this.reason = reason;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof InvalidResult)) {
            return false;
        }
        InvalidResult that = (InvalidResult) other;
        return kotlin.jvm.internal.Intrinsics.areEqual(this.reason, that.reason);
    }

    @Override
    public final int hashCode() {
        return this.reason.hashCode();
    }

    @Override
    public final String toString() {
        return Strings.appendAndBuild(new StringBuilder("Invalid(reason="), this.reason, ")");
    }
}
