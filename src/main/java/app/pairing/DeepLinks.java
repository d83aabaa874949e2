package app.pairing;

import auth.TrustedOrigins;
import app.bridge.ServerOrigin;

import java.net.URI;
import java.util.List;
import java.util.Locale;

/** The links that open pairing: a URL on a trusted origin, or a rundellos://pair link. */
public final class DeepLinks {
    private DeepLinks() {
    }

    /** The URL itself when it is an https URL on one of origins with no user info, else null. */
    public static String trustedUrl(String url, List<ServerOrigin> origins) {
        URI uri = parse(url);
        if (uri == null || uri.getRawUserInfo() != null || !TrustedOrigins.isTrusted(url, origins)) {
            return null;
        }
        return url;
    }

    /** Null for a null or malformed URL. */
    public static URI parse(String url) {
        if (url == null) {
            return null;
        }
        try {
            return new URI(url.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /** True when the link names the pairing screen (host "pair"); the caller checks the scheme. */
    public static boolean isPairingLink(URI uri) {
        String host = uri.getHost();
        return host != null && host.toLowerCase(Locale.ROOT).equals("pair");
    }
}
