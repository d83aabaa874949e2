package api;

/** No call was made because the device has no credential. */
public final class NoSession extends ApiResult {
    public static final NoSession INSTANCE = new NoSession();

    private NoSession() {
    }
}
