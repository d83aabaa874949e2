package app.web;

/** The WebView's user agent: the system one, marked as this app's shell and whether it is paired. */
public final class WebUserAgent {

    private WebUserAgent() {
    }

    /** The token itself never goes into the user agent; it only tells whether the device is paired. */
    public static String userAgent(String defaultUserAgent, String token) {
        String base = defaultUserAgent == null ? "" : defaultUserAgent + " ";
        return base + "RaldatixOS-Android" + (token != null && !token.isEmpty() ? " RaldatixOS-Paired" : "");
    }
}
