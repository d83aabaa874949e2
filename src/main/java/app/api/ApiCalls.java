package app.api;

import android.content.Context;

import api.ApiClient;
import api.ApiResult;
import api.MediaTypes;
import kotlin.jvm.functions.Function0;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.json.JSONObject;

/** Reports sent with a session: the home status report goes to /api/android/home-status. */
public final class ApiCalls {
    private ApiCalls() {
    }

    /** POSTs the JSON object that report builds to /api/android/home-status. */
    public static ApiResult post(Context context, ApiSession session, Function0<JSONObject> report) {
        JSONObject body = report.invoke();
        Request request = new Request.Builder()
                .url(session.credentials.baseUrl + "/api/android/home-status")
                .header("Authorization", session.credentials.authorizationHeader())
                .header("X-Agent-Kit-App-Version", session.client.appVersion)
                .post(RequestBody.create(body.toString(), MediaTypes.JSON))
                .build();
        return session.client.execute(request, ApiClient.TEXT);
    }
}
