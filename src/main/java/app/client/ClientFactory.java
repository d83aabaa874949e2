/*
 * Builds an API session for the device. It loads the credential from a new PreferenceStore of the
 * stored kind and reads the installed app's version name. It then creates an ApiClient from the
 * credential's base URL, that version and the registry's server list for the context, and pairs
 * the client with the credential.
 */
package app.client;

import android.content.Context;

import api.ApiClient;
import api.DeviceCredentials;
import app.api.ApiSession;
import norlelia.PreferenceStore;
import server.ServerRegistry;

/** Builds an ApiSession from the credential kept in the PreferenceStore of the given kind. */
public final class ClientFactory {
    private final Context context;
    private final int storeKind;

    public ClientFactory(Context context, int storeKind) {
        this.context = context;
        this.storeKind = storeKind;
    }

    /** Null when the device holds no credential. */
    public ApiSession create() {
        DeviceCredentials credentials = new PreferenceStore(context, storeKind).loadCredential();
        if (credentials == null) {
            return null;
        }
        // A failed package lookup and a null versionName both end as "unknown" below.
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = null;
        }
        ApiClient client = new ApiClient(credentials.baseUrl, version != null ? version : "unknown",
                ServerRegistry.INSTANCE.serverListFor(context));
        return new ApiSession(client, credentials);
    }
}
