package app.pairing;

/** Poll result for an "expired" reply: the offered code can no longer be approved. */
public final class Expired implements PollResult {
    public static final Expired INSTANCE = new Expired();

    @Override
    public final String toString() {
        return "Expired";
    }
}
