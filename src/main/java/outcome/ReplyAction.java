package outcome;

/** A listen-controller action: the component that took the command reported a failure. */
public final class ReplyAction {
    public final String writerKind;

    public ReplyAction(String writerKind) {
        this.writerKind = writerKind;
    }
}
