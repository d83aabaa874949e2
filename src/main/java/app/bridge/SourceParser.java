package app.bridge;

import android.content.Context;

import java.net.URI;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.ServerRegistry;

/**
 * The release sources: the servers the app may take releases from (the app's server list, tried in
 * the registry's order), and the check that an APK URL is one of theirs.
 */
public final class SourceParser {
    /** The release file as the server publishes it: /api/android/release/files/raldatix-os-<version>.apk. */
    private static final Pattern FILE_PATH = Pattern.compile("^/api/android/release/files/(raldatix-os-(\\d+(?:\\.\\d+){0,3})\\.apk)\\z");

    private SourceParser() {
    }

    /** Null unless url is an https URL on host whose path names a release file. */
    public static ParsedSource parse(String url, String host) {
        URI uri;
        try {
            uri = new URI(url);
        } catch (Exception e) {
            return null;
        }
        if (!"https".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null || host == null
                || !uri.getHost().toLowerCase(Locale.ROOT).equals(host.toLowerCase(Locale.ROOT))
                || uri.getRawUserInfo() != null || uri.getRawQuery() != null || uri.getRawFragment() != null
                || uri.getRawPath() == null) {
            return null;
        }
        Matcher matcher = FILE_PATH.matcher(uri.getRawPath());
        if (!matcher.matches()) {
            return null;
        }
        return new ParsedSource(uri.toString(), matcher.group(1), matcher.group(2));
    }

    public static List<ServerOrigin> configuredSources(Context ctx) {
        return ServerRegistry.INSTANCE.knownServers(ctx);
    }

    public static ServerRegistry rotation(Context ctx) {
        return ServerRegistry.INSTANCE.forContext(ctx);
    }
}
