package api;

/** A 2xx reply's text and content type, as received. */
public final class RawResponse {
    public final int code;
    public final String body;
    public final String contentType;

    public RawResponse(int code, String body, String contentType) {
        this.code = code;
        this.body = body;
        this.contentType = contentType;
    }
}
