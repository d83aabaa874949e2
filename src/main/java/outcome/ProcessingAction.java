package outcome;

/** A listen-controller action from the command dispatch. */
public final class ProcessingAction {
    public static final ProcessingAction INSTANCE = new ProcessingAction();

    private ProcessingAction() {
    }
}
