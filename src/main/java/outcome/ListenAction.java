/*
 * Singleton marker; ListenController leaves its state unchanged when given this action.
 */
package outcome;

/** A listen-controller action. */
public final class ListenAction {
    public static final ListenAction INSTANCE = new ListenAction();

    private ListenAction() {
    }
}
