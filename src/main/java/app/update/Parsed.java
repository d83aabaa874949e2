package app.update;

import app.bridge.ServerOrigin;

/**
 * Check result holding the parser's outcome and the ServerOrigin it came from. The outcome may
 * still be InvalidResult or Unavailable, so a Parsed value does not mean an update exists.
 */
public final class Parsed implements CheckResult {
    public final ReleaseParseResult parse;
    public final ServerOrigin origin;

    public Parsed(ReleaseParseResult parse, ServerOrigin origin) {
        this.parse = parse;
        this.origin = origin;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Parsed)) {
            return false;
        }
        Parsed that = (Parsed) other;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.parse, that.parse)) {
            return false;
        }
        return kotlin.jvm.internal.Intrinsics.areEqual(this.origin, that.origin);
    }

    @Override
    public final int hashCode() {
        return this.origin.hashCode() + (this.parse.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Parsed(parse=" + this.parse + ", origin=" + this.origin + ')';
    }
}
