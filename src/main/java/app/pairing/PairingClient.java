package app.pairing;

import api.DeviceCredentials;
import api.MediaTypes;
import api.ServerList;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * The pairing calls to one server, made before the device holds a credential: POST
 * /api/pair/offer, /api/pair/poll and /api/pair/redeem with a JSON body.
 */
public final class PairingClient {
    public final String baseUrl;
    public final String appVersion;
    public final ServerList serverList;

    public PairingClient(String baseUrl, String appVersion, ServerList serverList) {
        this.baseUrl = baseUrl;
        this.appVersion = appVersion;
        this.serverList = serverList;
    }

    /** The reply's status and JSON body (null when the body is not a JSON object); null when the server was not reached. */
    public PairingReply post(String path, JSONObject body) {
        Request request = new Request.Builder()
                .url(baseUrl + path)
                .header("X-Agent-Kit-App-Version", appVersion)
                .post(RequestBody.create(body.toString(), MediaTypes.JSON))
                .build();
        try (Response response = serverList.client.newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            JSONObject json;
            try {
                json = new JSONObject(responseBody != null ? responseBody.string() : "");
            } catch (Exception notJson) {
                json = null;
            }
            return new PairingReply(response.code(), json);
        } catch (IOException e) {
            return null;
        }
    }

    /** The credential in a "paired" reply's "credential" object ({baseUrl, id, secret}), or null. */
    public static DeviceCredentials parseCredential(PairingReply reply) {
        if (reply == null || reply.body == null) {
            return null;
        }
        return DeviceCredentials.fromJson(reply.body.optJSONObject("credential"));
    }
}
