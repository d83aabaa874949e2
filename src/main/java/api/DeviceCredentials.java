package api;

import org.json.JSONObject;

/**
 * The device's credential for its server: the server's base URL and the token the server issued
 * at pairing, enrollment or adoption. The token is sent as a bearer token and as the pages'
 * session cookie.
 */
public final class DeviceCredentials {
    public final String baseUrl;
    public final String token;

    public DeviceCredentials(String baseUrl, String token) {
        this.baseUrl = baseUrl;
        this.token = token;
    }

    public String authorizationHeader() {
        return "Bearer " + token;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof DeviceCredentials)) {
            return false;
        }
        DeviceCredentials that = (DeviceCredentials) other;
        return baseUrl.equals(that.baseUrl) && token.equals(that.token);
    }

    @Override
    public int hashCode() {
        return baseUrl.hashCode() * 31 + token.hashCode();
    }

    /** The credential in a server reply ({"baseUrl", "token"}); null when a field is missing or the base URL is not https. */
    public static DeviceCredentials fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        String baseUrl = json.optString("baseUrl", "");
        String token = json.optString("token", "");
        if (token.isEmpty() || !baseUrl.startsWith("https://")) {
            return null;
        }
        while (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        return new DeviceCredentials(baseUrl, token);
    }
}
