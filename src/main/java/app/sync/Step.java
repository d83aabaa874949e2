package app.sync;

/** Where a suspended offline sync pass resumes; kept by the worker's continuation. */
public final class Step {
    public final int label;

    public Step(int label) {
        this.label = label;
    }
}
