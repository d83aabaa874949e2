package app.bridge;

/** The last navigation failed; failedAtMs is the elapsedRealtime of the failure. */
public final class FailedPage extends NavPage {
    public final LoadFailure failure;
    public final Integer httpStatus;
    public final long failedAtMs;

    public FailedPage(LoadFailure failure, Integer httpStatus, long failedAtMs) {
        this.failure = failure;
        this.httpStatus = httpStatus;
        this.failedAtMs = failedAtMs;
    }
}
