package app.pairing;

/** Poll result for a "pending" reply: the offered code has not been approved or denied yet. */
public final class Pending implements PollResult {
    public static final Pending INSTANCE = new Pending();

    @Override
    public final String toString() {
        return "Pending";
    }
}
