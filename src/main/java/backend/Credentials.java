/*
 * Reports whether a stored credential exists and, when none does, tries to get one by reusing the
 * web view's session cookie for the current server. adoptCredential wraps adopt and persists each
 * outcome. adopt returns early when a prerequisite is missing, so the network call happens only
 * once a current server and a session token are both found.
 */
package backend;

import android.content.Context;
import android.webkit.CookieManager;

import api.ApiClient;
import api.ApiHttpError;
import api.ApiResult;
import api.ApiSuccess;
import api.DeviceCredentials;
import api.MediaTypes;
import auth.CookieUtils;
import auth.CredentialState;
import app.bridge.ServerOrigin;
import norlelia.PreferenceStore;
import server.ServerRegistry;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * The device credential's state, and its adoption from the page's session: a device without a
 * stored credential whose web view is signed in to the current server asks that server, at
 * /api/android/credential/adopt, for a device credential and stores it. Each result is recorded
 * under "state" in the "native_credential" preferences.
 */
public final class Credentials {
    private Credentials() {
    }

    /**
     * Reads local storage only; it makes no network call and writes no state, unlike
     * adoptCredential.
     */
    public static CredentialState localTokenStatus(Context context) {
        return new PreferenceStore(context, 3).loadCredential() != null ? CredentialState.OK : CredentialState.MISSING;
    }

    public static CredentialState adoptCredential(Context context) {
        CredentialState state = adopt(context);
        // Every outcome is written, OK and MISSING included, so the stored state always reflects
        // the last attempt; apply() writes asynchronously.
        context.getSharedPreferences("native_credential", Context.MODE_PRIVATE).edit().putString("state", state.value).apply();
        return state;
    }

    private static CredentialState adopt(Context context) {
        PreferenceStore store = new PreferenceStore(context, 3);
        // An existing credential skips the network call and counts as OK without being checked
        // against the server.
        if (store.loadCredential() != null) {
            return CredentialState.OK;
        }
        ServerOrigin server = ServerRegistry.INSTANCE.forContext(context).current();
        if (server == null) {
            return CredentialState.MISSING;
        }
        // The token comes from the web view's cookie jar for this server's URL; a missing session
        // cookie or an empty value means the page is not signed in.
        String token = CookieUtils.sessionToken(CookieManager.getInstance().getCookie(server.url));
        if (token == null) {
            return CredentialState.MISSING;
        }
        String version;
        try {
            // A failed version lookup falls back to "unknown" below instead of stopping the
            // adoption.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = null;
        }
        ApiClient client = new ApiClient(server.url, version != null ? version : "unknown",
                ServerRegistry.INSTANCE.serverListFor(context));
        // The session cookie is sent by hand instead of an Authorization header, because the
        // device has no credential of its own yet.
        Request request = new Request.Builder()
                .url(server.url + "/api/android/credential/adopt")
                .header("Cookie", CookieUtils.SESSION_COOKIE + "=" + token)
                .header("X-Agent-Kit-App-Version", client.appVersion)
                .post(RequestBody.create("{}", MediaTypes.JSON))
                .build();
        ApiResult result = client.execute(request, ApiClient.TEXT);
        if (result instanceof ApiSuccess) {
            DeviceCredentials credential;
            try {
                // A body that fails to parse becomes null and is reported as ERROR, not thrown.
                credential = DeviceCredentials.fromJson(new JSONObject((String) ((ApiSuccess) result).body).optJSONObject("credential"));
            } catch (Exception unreadable) {
                credential = null;
            }
            // A credential whose baseUrl differs from the server that was asked is refused, so
            // only a credential issued for that origin is stored.
            if (credential == null || !credential.baseUrl.equals(server.url)) {
                return CredentialState.ERROR;
            }
            return store.saveCredential(credential) ? CredentialState.OK : CredentialState.ERROR;
        }
        // Only an auth failure maps to REJECTED; any other HTTP error or failed call is ERROR.
        if (result instanceof ApiHttpError && ((ApiHttpError) result).isAuthFailure()) {
            return CredentialState.REJECTED;
        }
        return CredentialState.ERROR;
    }
}
