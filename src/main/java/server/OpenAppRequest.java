package server;

/** What a reply asked the device to open: a link or app target, a web fallback and a label to show. */
public final class OpenAppRequest {
    public final String target;
    public final String fallbackUrl;
    public final String label;

    public OpenAppRequest(String target, String fallbackUrl, String label) {
        this.target = target;
        this.fallbackUrl = fallbackUrl;
        this.label = label;
    }
}
