/*
 * CheckResult for a release query that failed, holding only its FailureReason, which
 * ReleaseCheckContinuation turns into a FAILED ReleaseCheck. Reasons compare by reference, and
 * hashCode requires a non-null error.
 */
package app.update;

public final class Failure implements CheckResult {
    public final FailureReason error;

    public Failure(FailureReason error) {
        this.error = error;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Failure)) {
            return false;
        }
        Failure that = (Failure) other;
        return this.error == that.error;
    }

    @Override
    public final int hashCode() {
        return this.error.hashCode();
    }

    @Override
    public final String toString() {
        return "Failure(error=" + this.error + ')';
    }
}
