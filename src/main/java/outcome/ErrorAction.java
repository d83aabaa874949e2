package outcome;

/** A listen-controller action from the command dispatch. */
public final class ErrorAction {
    public static final ErrorAction INSTANCE = new ErrorAction();

    private ErrorAction() {
    }
}
