package app.launch;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import api.ApiClient;
import api.DeviceCredentials;
import kotlin.Pair;
import norlelia.PreferenceStore;
import server.ServerRegistry;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The launcher's ways out: the app store (its listing of a package, or a search) and the server
 * session the layout sync talks through.
 */
public final class StoreOpener {
    public final Context context;
    public final int kind;

    public StoreOpener(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    /**
     * Opens the store app on the package's listing, or on a search for query when no package is
     * given, falling back to the store's web page. Returns "play" or "browser" for what opened,
     * "rejected" for an invalid request and "no-handler" when nothing can show it.
     */
    public String openStore(String query, String packageName) throws UnsupportedEncodingException {
        String path;
        if (packageName != null) {
            if (!AppStateUtils.isValidPackage(packageName)) return "rejected";
            path = "details?id=" + packageName;
        } else if (query != null && !query.trim().isEmpty()) {
            path = "search?q=" + URLEncoder.encode(query.trim(), "UTF-8") + "&c=apps";
        } else {
            return "rejected";
        }
        if (start(Uri.parse("market://" + path))) return "play";
        String web = packageName != null ? "https://play.google.com/store/apps/" : "https://play.google.com/store/";
        if (start(Uri.parse(web + path))) return "browser";
        return "no-handler";
    }

    private boolean start(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) return false;
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** The API client and the device's credential, or null while the device is not paired. */
    public Pair currentSession() {
        DeviceCredentials credentials = new PreferenceStore(context, 3).loadCredential();
        if (credentials == null) return null;
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = null;
        }
        ApiClient client = new ApiClient(credentials.baseUrl, version != null ? version : "unknown",
                ServerRegistry.INSTANCE.serverListFor(context));
        return new Pair(client, credentials);
    }
}
