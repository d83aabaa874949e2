/*
 * Pairing call result for a rate-limited request, carrying the seconds to wait before retrying.
 * Instances are equal when the wait is equal, and hashing uses Long.hashCode on that same value.
 */
package app.pairing;

public final class TooManyRequests implements PairingCallResult {
    public final long retryAfterSeconds;

    public TooManyRequests(long retryAfterSeconds) {
        this.retryAfterSeconds = retryAfterSeconds;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return (other instanceof TooManyRequests) && this.retryAfterSeconds == ((TooManyRequests) other).retryAfterSeconds;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.retryAfterSeconds);
    }

    @Override
    public final String toString() {
        return "TooMany(retryAfterSeconds=" + this.retryAfterSeconds + ")";
    }
}
