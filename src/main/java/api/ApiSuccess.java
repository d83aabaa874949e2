package api;

/** A 2xx reply; body is what the call's mapper made of the response text. */
public final class ApiSuccess extends ApiResult {
    public final Object body;

    public ApiSuccess(Object body) {
        this.body = body;
    }
}
