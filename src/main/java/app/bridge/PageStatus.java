package app.bridge;

/** What the status overlay shows: the message kind, whether the spinner runs, and the seconds until the next retry. */
public final class PageStatus {
    public final StatusKind kind;
    public final boolean showProgress;
    public final Integer secondsLeft;

    public PageStatus(StatusKind kind, boolean showProgress, Integer secondsLeft) {
        this.kind = kind;
        this.showProgress = showProgress;
        this.secondsLeft = secondsLeft;
    }
}
