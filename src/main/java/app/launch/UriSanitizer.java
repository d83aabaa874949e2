/*
 * Decides whether a link may be handed to other apps, returning the link unchanged when it passes
 * or null when it does not. sanitize first applies checks shared by every scheme (length, no
 * whitespace or control characters, a colon), then one rule per accepted scheme, and refuses any
 * other scheme. schemeOf gives a reduced lowercase form of a link's scheme for recording, and the
 * two private helpers support the rules.
 */
package app.launch;

import java.net.URI;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Accepts only link schemes that are safe to hand to other apps. */
public abstract class UriSanitizer {
    /**
     * Applied to the text after tel:, allowing 1 to 32 dialing characters; sanitize also requires
     * a digit, so tel:+15550100 passes and tel:*** fails.
     */
    public static final Pattern PHONE_PATTERN = Pattern.compile("^[0-9+*#(). -]{1,32}$");
    /**
     * Matched against the whole input: group 1 is the number and group 2 the optional body, so
     * sms:?body=hi has an empty number but a body and is accepted.
     */
    public static final Pattern SMS_PATTERN =
            Pattern.compile("^sms(?:to)?:([0-9+*#(). -]{0,32})(?:\\?body=(.*))?$", Pattern.CASE_INSENSITIVE);
    public static final Pattern MARKET_PATTERN =
            Pattern.compile("^market://(?:details\\?id|search\\?q)=.+$", Pattern.CASE_INSENSITIVE);
    // HTTPS links to bare IPv4 hosts are not opened.
    public static final Pattern IP_ADDRESS_PATTERN = Pattern.compile("^\\d{1,3}(?:\\.\\d{1,3}){3}$");
    /**
     * Characters that schemeOf strips from an already lowercased scheme.
     */
    public static final Pattern INVALID_CHAR_PATTERN = Pattern.compile("[^a-z0-9.+-]");

    /** The input unchanged when it is a safe intent URI, or {@code null} to reject. */
    public static String sanitize(String input, String serverHost) {
        // Shared checks: 1 to 500 characters, with no whitespace, space or control character
        // anywhere in the link.
        if (input == null || input.length() == 0 || input.length() > 500) return null;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (Character.isWhitespace(c) || Character.isSpaceChar(c) || Character.isISOControl(c)) {
                return null;
            }
        }

        // The scheme is everything before the first colon, lowercased, so HTTPS: and Tel: take the
        // same branches; the returned value keeps the input's original case.
        int colonIndex = input.indexOf(':');
        if (colonIndex < 0) return null;
        String scheme = input.substring(0, colonIndex).toLowerCase(Locale.ROOT);
        String body = input.substring(colonIndex + 1);

        boolean accepted = false;
        switch (scheme) {
            case "https":
                URI uri;
                try {
                    // A URI syntax error breaks out with accepted still false.
                    uri = new URI(input);
                } catch (Exception e) {
                    break;
                }
                if ("https".equalsIgnoreCase(uri.getScheme()) && uri.getRawUserInfo() == null) {
                    String host = uri.getHost();
                    // A URI without a host is rejected.
                    if (host != null) {
                        String normalized = host.toLowerCase(Locale.ROOT);
                        String bareHost = trimTrailingDots(normalized);
                        // java.net.URI returns IPv6 hosts with brackets, which the "[" check
                        // rejects. A host equal to serverHost (case- and trailing-dot-insensitive)
                        // is also refused.
                        if (bareHost.length() != 0 && !bareHost.equals("localhost")
                                && !bareHost.endsWith(".localhost")
                                && !bareHost.endsWith(".ts.net")
                                && !bareHost.endsWith(".local")
                                && !bareHost.startsWith("[")
                                && !IP_ADDRESS_PATTERN.matcher(bareHost).matches()
                                && (serverHost == null
                                || !bareHost.equals(trimTrailingDots(serverHost.toLowerCase(Locale.ROOT))))) {
                            String path = uri.getRawPath() == null ? "" : uri.getRawPath();
                            accepted = !path.equals("/api") && !path.startsWith("/api/");
                        }
                    }
                }
                break;
            case "tel":
                accepted = PHONE_PATTERN.matcher(body).matches() && containsDigit(body);
                break;
            case "sms":
            case "smsto":
                Matcher m = SMS_PATTERN.matcher(input);
                // find with this anchored pattern acts as a full match. A number or a non-empty
                // body is required, so sms: alone is refused.
                accepted = m.find()
                        && (m.group(1).length() > 0 || (m.group(2) != null && m.group(2).length() > 0));
                break;
            // geo here and mailto below accept any non-empty body.
            case "geo":
                accepted = body.length() > 0;
                break;
            case "google.navigation":
                // Needs q= in any case plus at least one more character: google.navigation:q=
                // fails, google.navigation:Q=home passes.
                accepted = body.length() > 2 && body.regionMatches(true, 0, "q=", 0, 2);
                break;
            case "mailto":
                accepted = body.length() > 0;
                break;
            case "market":
                // Only details?id= or search?q= links with a non-empty value after the equals sign
                // pass.
                accepted = MARKET_PATTERN.matcher(input).matches();
                break;
        }
        // A scheme matching no case leaves accepted false, so the link is rejected.
        return accepted ? input : null;
    }

    /**
     * The lower-cased scheme of {@code link}, filtered to {@code [a-z0-9.+-]} and cut to 30 characters;
     * empty when the link has no colon.
     */
    public static String schemeOf(String link) {
        int colon = link.indexOf(':');
        if (colon < 0) return "";
        String scheme = link.substring(0, colon).toLowerCase(Locale.ROOT);
        String cleaned = INVALID_CHAR_PATTERN.matcher(scheme).replaceAll("");
        return cleaned.substring(0, Math.min(30, cleaned.length()));
    }

    private static boolean containsDigit(String value) {
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // ':' follows '9' in ASCII, so this range covers exactly the digits 0 to 9.
            if ('0' <= c && c < ':') return true;
        }
        return false;
    }

    /** The value without its trailing dots. */
    private static String trimTrailingDots(String value) {
        int end = value.length();
        // Example: a.b.. becomes a.b and ... becomes empty, which the https host check then
        // rejects.
        while (end > 0 && value.charAt(end - 1) == '.') {
            end--;
        }
        return value.substring(0, end);
    }
}
