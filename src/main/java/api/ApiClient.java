package api;

import java.io.IOException;
import java.io.UncheckedIOException;

import kotlin.jvm.functions.Function1;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/** Makes the app's calls to its server: baseUrl is the server, appVersion goes in every request. */
public final class ApiClient {
    public final String baseUrl;
    public final String appVersion;
    public final ServerList serverList;

    /** The mapper for calls whose result is the response text itself. */
    public static final Function1<String, String> TEXT = new Function1<String, String>() {
        @Override
        public String invoke(String text) {
            return text;
        }
    };

    public ApiClient(String baseUrl, String appVersion, ServerList serverList) {
        this.baseUrl = baseUrl;
        this.appVersion = appVersion;
        this.serverList = serverList;
    }

    /**
     * Runs the request on the shared client. A 2xx reply becomes ApiSuccess with the mapper's
     * value for the response text; a reply the mapper rejects or any other status becomes
     * ApiHttpError; no reply at all becomes ApiNetworkFailure.
     */
    public ApiResult execute(Request request, Function1 mapper) {
        try (Response response = serverList.client.newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            String text = responseBody != null ? responseBody.string() : "";
            if (!response.isSuccessful()) {
                return new ApiHttpError(response.code(), errorText(response.code(), text));
            }
            try {
                return new ApiSuccess(mapper.invoke(text));
            } catch (RuntimeException unreadable) {
                return new ApiHttpError(response.code(), "unreadable reply: " + unreadable.getMessage());
            }
        } catch (IOException e) {
            return new ApiNetworkFailure(e.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }

    /**
     * Runs the request on the given client. Null when a 2xx reply has no text; a non-2xx reply
     * throws IllegalStateException carrying the status, and no reply throws UncheckedIOException.
     */
    public RawResponse executeRaw(Request request, OkHttpClient client) {
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IllegalStateException("the server answered HTTP " + response.code());
            }
            ResponseBody responseBody = response.body();
            String text = responseBody != null ? responseBody.string() : "";
            if (text.isEmpty()) {
                return null;
            }
            String contentType = response.header("Content-Type");
            return new RawResponse(response.code(), text, contentType);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The "error" text of a JSON error reply, else "HTTP <code>". */
    static String errorText(int code, String text) {
        try {
            String error = new JSONObject(text).optString("error", "");
            if (!error.isEmpty()) {
                return error;
            }
        } catch (Exception notJson) {
        }
        return "HTTP " + code;
    }

    /** POSTs body to the device action endpoint /api/android/device/{action}. */
    public ApiResult postAction(DeviceCredentials credentials, String action, JSONObject body) {
        Request request = new Request.Builder()
                .url(credentials.baseUrl + "/api/android/device/" + action)
                .header("Authorization", credentials.authorizationHeader())
                .header("X-Agent-Kit-App-Version", appVersion)
                .post(RequestBody.create(body.toString(), MediaTypes.JSON))
                .build();
        return execute(request, TEXT);
    }

    /**
     * POSTs two values and a flag to the device endpoint /api/android/device/send: the app path,
     * name and force flag of AppLaunchCall, or the key, secret and enabled flag of ConfigSyncCall.
     */
    public ApiResult send(DeviceCredentials credentials, String first, String second, boolean flag) {
        try {
            return postAction(credentials, "send", new JSONObject().put("first", first).put("second", second).put("flag", flag));
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
