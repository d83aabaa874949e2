/*
 * Singleton marker; ListenController answers it with a REQUEST_FAILED outcome.
 */
package outcome;

/** A listen-controller action. */
public final class RetryAction {
    public static final RetryAction INSTANCE = new RetryAction();

    private RetryAction() {
    }
}
