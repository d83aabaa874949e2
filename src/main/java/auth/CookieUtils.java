package auth;

/** The session cookie the server's pages read: name SESSION_COOKIE, value the device token. */
public final class CookieUtils {
    public static final String SESSION_COOKIE = "rundellos_session";

    private CookieUtils() {
    }

    /** The session token in a Cookie header ("a=1; b=2"), or null when there is none. */
    public static String sessionToken(String cookieHeader) {
        if (cookieHeader == null) {
            return null;
        }
        for (String part : cookieHeader.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equals(SESSION_COOKIE)) {
                String value = part.substring(eq + 1).trim();
                return value.isEmpty() ? null : value;
            }
        }
        return null;
    }
}
