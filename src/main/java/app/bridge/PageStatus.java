package app.bridge;

/** What the status overlay shows: the message kind, whether the spinner runs, and the seconds until the next retry. */
public final class PageStatus {
    public final StatusKind kind;
    public final boolean visible;
    public final Integer secondsLeft;

    public PageStatus(StatusKind kind, boolean visible, Integer secondsLeft) {
        this.kind = kind;
        this.visible = visible;
        this.secondsLeft = secondsLeft;
    }
}
