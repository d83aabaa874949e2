package backend;

import api.ApiClient;
import api.ApiResult;
import api.ApiSuccess;
import api.MediaTypes;
import app.api.ApiSession;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends hang reports to the device's server at /api/android/hang-reports. */
public final class HangReportRepository {
    private final ApiSession session;

    public HangReportRepository(ApiSession session) {
        this.session = session;
    }

    /**
     * ReportStored once the server accepted the report; otherwise the failed call's result. force
     * asks the server to keep the report even when one with the same key is already stored.
     */
    public ApiResult saveHangReport(String key, String value, String payload, boolean force, int rangeMinutes, int rangeEvents)
            throws JSONException {
        JSONObject body = new JSONObject()
                .put("key", key)
                .put("value", value != null ? value : JSONObject.NULL)
                .put("payload", new JSONObject(payload))
                .put("force", force)
                .put("rangeMinutes", rangeMinutes)
                .put("rangeEvents", rangeEvents);
        Request request = new Request.Builder()
                .url(session.credentials.baseUrl + "/api/android/hang-reports")
                .header("Authorization", session.credentials.authorizationHeader())
                .header("X-Agent-Kit-App-Version", session.client.appVersion)
                .post(RequestBody.create(body.toString(), MediaTypes.JSON))
                .build();
        ApiResult result = session.client.execute(request, ApiClient.TEXT);
        return result instanceof ApiSuccess ? ReportStored.INSTANCE : result;
    }
}
