/*
 * Singleton marker; ListenController resets its state to nothing-heard on it.
 */
package outcome;

/** A listen-controller action. */
public final class ResetAction {
    public static final ResetAction INSTANCE = new ResetAction();

    private ResetAction() {
    }
}
