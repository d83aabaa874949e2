/*
 * Singleton marker; ListenController answers it by resetting state to nothing-heard.
 */
package outcome;

/** A listen-controller action. */
public final class StartRecordingAction {
    public static final StartRecordingAction INSTANCE = new StartRecordingAction();

    private StartRecordingAction() {
    }
}
