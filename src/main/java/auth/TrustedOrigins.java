package auth;

import android.webkit.CookieManager;

import api.DeviceCredentials;
import app.origins.UrlUtils;
import app.web.SessionCookie;
import app.bridge.ServerOrigin;

import java.util.List;

/** Which URLs belong to the app's servers, and the session cookie set on each of them. */
public final class TrustedOrigins {
    private TrustedOrigins() {
    }

    /** True for an https URL whose origin is one of origins. */
    public static boolean isTrusted(String url, List<ServerOrigin> origins) {
        String origin = UrlUtils.normalizeUrl(url);
        if (origin == null || !origin.startsWith("https://")) {
            return false;
        }
        for (ServerOrigin server : origins) {
            if (server.url.equals(origin)) {
                return true;
            }
        }
        return false;
    }

    /** Sets the stored credential's session cookie on every origin; does nothing without one. */
    public static void applyCookies(CookieManager cookieManager, List<ServerOrigin> origins, DeviceCredentials credential) {
        if (credential != null) {
            applyToken(cookieManager, origins, credential.token);
        }
    }

    public static void applyToken(CookieManager cookieManager, List<ServerOrigin> origins, String token) {
        set(cookieManager, origins, token, "/");
    }

    /** Sets a freshly paired session's cookie on every origin. */
    public static void install(CookieManager cookieManager, List<ServerOrigin> origins, SessionCookie cookie) {
        set(cookieManager, origins, cookie.token(), cookie.path.isEmpty() ? "/" : cookie.path);
    }

    private static void set(CookieManager cookieManager, List<ServerOrigin> origins, String token, String path) {
        if (token == null || token.isEmpty()) {
            return;
        }
        for (ServerOrigin server : origins) {
            cookieManager.setCookie(server.url,
                    CookieUtils.SESSION_COOKIE + "=" + token + "; Path=" + path + "; Secure; HttpOnly; SameSite=Lax");
        }
        cookieManager.flush();
    }
}
