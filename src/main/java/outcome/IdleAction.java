package outcome;

/** A listen-controller action from the command dispatch. */
public final class IdleAction {
    public static final IdleAction INSTANCE = new IdleAction();

    private IdleAction() {
    }
}
