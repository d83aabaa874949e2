package assistant;

/** A listen-controller input from the command dispatch: see ListenController.transition. */
public final class IdleState {
    public static final IdleState INSTANCE = new IdleState();

    private IdleState() {
    }
}
