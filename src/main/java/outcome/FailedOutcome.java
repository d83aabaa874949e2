/*
 * Holds a failed session's FailureKind, the text to show, and an optional RetryCommand, which
 * ListenController passes as null. Equality and hashing cover all three fields, but toString
 * leaves retry out.
 */
package outcome;

import java.util.Objects;

public final class FailedOutcome extends Outcome {
    public final FailureKind kind;
    public final String text;
    public final RetryCommand retry;

    public FailedOutcome(FailureKind kind, String text, RetryCommand retry) {
        this.kind = kind;
        this.text = text;
        this.retry = retry;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FailedOutcome)) {
            return false;
        }
        FailedOutcome outcome = (FailedOutcome) other;
        // kind is compared with ==, which is exact for enum constants; a null retry equals only
        // another null retry.
        return kind == outcome.kind && Objects.equals(text, outcome.text) && Objects.equals(retry, outcome.retry);
    }

    @Override
    public int hashCode() {
        return Objects.hash(kind, text, retry);
    }

    @Override
    public String toString() {
        return "FailedOutcome(kind=" + kind + ", text=" + text + ")";
    }
}
