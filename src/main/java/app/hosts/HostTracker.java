package app.hosts;

/**
 * A WebView that may show one host only (SetupWebClient mode 2): allowedHost is that host,
 * currentHost the host of the page last started.
 */
public final class HostTracker {
    public final String allowedHost;
    public volatile String currentHost;

    public HostTracker(String allowedHost) {
        this.allowedHost = allowedHost;
    }
}
