package api;

/** The server could not be reached. */
public final class ApiNetworkFailure extends ApiResult {
    public final String message;

    public ApiNetworkFailure(String message) {
        this.message = message;
    }
}
