package listen;

/** Published on the listening service's state bus while a captured command is being transcribed. */
public final class WorkingState {
    public static final WorkingState INSTANCE = new WorkingState();

    private WorkingState() {
    }

    @Override
    public String toString() {
        return "WorkingState";
    }
}
