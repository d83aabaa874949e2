package assistant;

/** A listen-controller input from the command dispatch: see ListenController.transition. */
public final class ErrorState {
    public static final ErrorState INSTANCE = new ErrorState();

    private ErrorState() {
    }
}
