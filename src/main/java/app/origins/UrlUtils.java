/*
 * Reduces a URL to a lower-case scheme and host plus any non-default port, and compares two URLs
 * by that reduced form.
 */
package app.origins;

import java.net.URI;
import java.util.Locale;

public final class UrlUtils {
    private UrlUtils() {
    }

    /** The URL's origin, lower-case, default port left out (https://host[:port]); null if it has none. */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        try {
            URI uri = new URI(url.trim());
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if (scheme == null || host == null) {
                return null;
            }
            scheme = scheme.toLowerCase(Locale.ROOT);
            int port = uri.getPort();
            boolean defaultPort = port == -1 || ("https".equals(scheme) && port == 443) || ("http".equals(scheme) && port == 80);
            return scheme + "://" + host.toLowerCase(Locale.ROOT) + (defaultPort ? "" : ":" + port);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean sameOrigin(String a, String b) {
        String origin = normalizeUrl(a);
        // The null check keeps two unparseable URLs from matching each other.
        return origin != null && origin.equals(normalizeUrl(b));
    }
}
