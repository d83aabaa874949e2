package api;

/** The server answered, but not with 2xx (or with a reply the call could not read). */
public final class ApiHttpError extends ApiResult {
    public final int code;
    public final String message;

    public ApiHttpError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean isAuthFailure() {
        return code == 401 || code == 403;
    }
}
