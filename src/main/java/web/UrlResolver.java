package web;

import app.origins.UrlUtils;

import java.net.URI;

import kotlin.jvm.functions.Function1;

/** Resolves page paths against the server's URL, keeping them on the server's origin. */
public final class UrlResolver {
    /** Where refused paths are reported (the page console of the current home screen), or null. */
    public static Function1<String, ?> consoleSink;

    private UrlResolver() {
    }

    /** The absolute URL of path on base's origin, or null when path is malformed or leaves that origin. */
    public static String resolve(String base, String path) {
        try {
            String resolved = new URI(base).resolve(path.trim()).toString();
            if (UrlUtils.sameOrigin(base, resolved)) {
                return resolved;
            }
        } catch (Exception malformed) {
        }
        Function1<String, ?> sink = consoleSink;
        if (sink != null) {
            sink.invoke("refused path outside the server: " + path);
        }
        return null;
    }
}
