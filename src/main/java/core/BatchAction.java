package core;

/**
 * An action carrying two int values that knows how to apply itself to a target.
 */
public abstract class BatchAction {
    public final int index;
    public final int count;

    /**
     * Both values are stored as given, with no range or sign check.
     */
    public BatchAction(int index, int count) {
        this.index = index;
        this.count = count;
    }

    public abstract void apply(ActionTarget target);
}
