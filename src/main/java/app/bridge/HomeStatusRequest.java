/*
 * Turns the values captured at construction into a fresh JSON object on each invoke. The cold
 * start, offline and voice parts are read from the context at call time, not at construction.
 * Absent release, music, cold start, offline and hang values are written as JSONObject.NULL, so
 * those keys stay present with null.
 */
package app.bridge;

import android.content.Context;

import app.home.status.StatusHelpers;
import app.update.ReleaseInfo;
import kotlin.jvm.functions.Function0;
import norlelia.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the home status report's JSON body: version, foreground flag, update, music, startup and
 * offline status, the voice stats with the recent shell events, and the pending hang.
 */
public final class HomeStatusRequest implements Function0<JSONObject> {
    public final String versionName;
    public final Context context;
    public final boolean foreground;
    public final ReleaseInfo release;
    public final JSONObject musicStatus;
    public final String hang;

    public HomeStatusRequest(String versionName, Context context, boolean foreground, ReleaseInfo release,
            JSONObject musicStatus, String hang, int kind) {
        this.versionName = versionName;
        this.context = context;
        this.foreground = foreground;
        this.release = release;
        this.musicStatus = musicStatus;
        this.hang = hang;
    }

    @Override
    public JSONObject invoke() {
        try {
            return new JSONObject()
                    .put("appVersion", versionName)
                    .put("foreground", foreground)
                    .put("update", release != null ? release.status.toJson() : JSONObject.NULL)
                    .put("music", musicStatus != null ? musicStatus : JSONObject.NULL)
                    .put("coldStart", orNull(StatusHelpers.getColdStartTimings(context)))
                    .put("offline", orNull(StatusHelpers.getOfflineStats(context)))
                    .put("voice", new PreferenceStore(context, 0).readState())
                    .put("pendingHang", hang != null ? hang : JSONObject.NULL);
        } catch (JSONException e) {
            // The checked JSONException is wrapped in an unchecked exception, because
            // Function0.invoke cannot declare it.
            throw new IllegalStateException(e);
        }
    }

    /**
     * org.json's put drops the key when given a Java null, so null is replaced with
     * JSONObject.NULL to keep the key.
     */
    private static Object orNull(JSONObject value) {
        return value != null ? value : JSONObject.NULL;
    }
}
