package assistant;

/** A listen-controller input from the command dispatch: see ListenController.transition. */
public final class ProcessingState {
    public static final ProcessingState INSTANCE = new ProcessingState();

    private ProcessingState() {
    }
}
