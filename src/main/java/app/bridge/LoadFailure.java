package app.bridge;

/** Why a home page navigation failed; code names it in diagnostics, retryable allows automatic retries. */
public enum LoadFailure {
    NO_NETWORK("no-network", true),
    NOT_ANSWERING("not-answering", true),
    UNTRUSTED_PAGE("untrusted-page", false),
    DNS("dns", true),
    TIMEOUT("timeout", true),
    CONNECTION("connection", true),
    TLS("tls", false),
    OTHER("other", true),
    HTTP_CLIENT("http-client", false),
    HTTP_SERVER("http-server", true);

    public final String code;
    public final boolean retryable;

    LoadFailure(String code, boolean retryable) {
        this.code = code;
        this.retryable = retryable;
    }
}
