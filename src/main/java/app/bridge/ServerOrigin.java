package app.bridge;

import java.net.URI;
import java.util.Locale;

/** One server origin from the app's server list: its display name, origin URL and host. */
public final class ServerOrigin {
    public final String name;
    /** The origin, lower-case, without a trailing slash (https://host[:port]). */
    public final String url;
    public final String host;

    public ServerOrigin(String name, String url, String host) {
        this.name = name;
        this.url = url;
        this.host = host;
    }

    /** The origin, for callers that name it as a base URL. */
    public String getBaseUrl() {
        return url;
    }

    /** Null unless url is an https URL with a host. */
    public static ServerOrigin parse(String name, String url) {
        try {
            URI uri = new URI(url.trim());
            if (!"https".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null) {
                return null;
            }
            String host = uri.getHost().toLowerCase(Locale.ROOT);
            String origin = "https://" + host + (uri.getPort() == -1 || uri.getPort() == 443 ? "" : ":" + uri.getPort());
            return new ServerOrigin(name != null && !name.isEmpty() ? name : host, origin, host);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ServerOrigin && ((ServerOrigin) other).url.equals(url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }

    @Override
    public String toString() {
        return url;
    }
}
