package app.pairing;

import android.net.Uri;

import app.bridge.ServerOrigin;

import java.net.URI;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/** Finds the pairing code in scanned text or in a pairing link. */
public final class PairingCodes {
    private static final Pattern CODE = Pattern.compile("[A-Z0-9]{4,12}");

    private PairingCodes() {
    }

    /**
     * The code itself, or the "code" parameter of a rundellos://pair link or of an https URL on one
     * of origins. Null for anything else, so a code meant for another server is never redeemed here.
     */
    public static String extract(String text, List<ServerOrigin> origins) {
        String trimmed = text.trim();
        if (trimmed.indexOf(':') < 0) {
            return normalize(trimmed);
        }
        URI uri = DeepLinks.parse(trimmed);
        if (uri == null) {
            return null;
        }
        boolean pairingLink = "rundellos".equalsIgnoreCase(uri.getScheme()) && DeepLinks.isPairingLink(uri);
        if (!pairingLink && DeepLinks.trustedUrl(trimmed, origins) == null) {
            return null;
        }
        return fromLink(uri);
    }

    /** The link's "code" query parameter as a code, or null. */
    public static String fromLink(URI uri) {
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        String code = Uri.parse(uri.toString()).getQueryParameter("code");
        return code == null ? null : normalize(code);
    }

    /** Spaces and dashes dropped, upper case; null unless 4 to 12 letters and digits remain. */
    private static String normalize(String raw) {
        String code = raw.replace(" ", "").replace("-", "").toUpperCase(Locale.ROOT);
        return CODE.matcher(code).matches() ? code : null;
    }
}
