package app.web;

import java.net.URI;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import kotlin.text.Regex;

/** Checks a page's site-login request and turns it into a SiteLoginRequest. */
public final class SiteLoginValidator {
    /** The hosts argument: up to 20 lower-case host names separated by commas. */
    public static final Regex HOST_LIST = new Regex("[a-z0-9]([a-z0-9.-]{0,251}[a-z0-9])?(,[a-z0-9]([a-z0-9.-]{0,251}[a-z0-9])?){0,19}");
    /** One host name in the hosts argument. */
    public static final Regex HOST_NAME = new Regex("[a-z0-9]([a-z0-9.-]{0,251}[a-z0-9])?");

    private SiteLoginValidator() {
    }

    /**
     * Null unless site is a short name, url is an https URL and url's host is one of hosts or
     * lies under one of them.
     */
    public static SiteLoginRequest create(String site, String url, String title, List<String> hosts) {
        if (site == null || site.trim().isEmpty() || site.length() > 80 || url == null || hosts.isEmpty()) {
            return null;
        }
        String host;
        try {
            URI uri = new URI(url);
            if (!"https".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null) {
                return null;
            }
            host = uri.getHost().toLowerCase(Locale.ROOT);
        } catch (Exception malformed) {
            return null;
        }
        for (String domain : hosts) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return new SiteLoginRequest(UUID.randomUUID().toString(), url, site.trim(), title != null ? title : "", hosts);
            }
        }
        return null;
    }
}
