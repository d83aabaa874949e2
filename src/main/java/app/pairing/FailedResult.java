package app.pairing;

/** Poll result when no reply came, or one that maps to no other result. */
public final class FailedResult implements PollResult {
    public static final FailedResult INSTANCE = new FailedResult();

    @Override
    public final String toString() {
        return "Failed";
    }
}
