package util;

import android.widget.EditText;

import api.ApiClient;
import api.ApiResult;
import api.DeviceCredentials;

import org.json.JSONException;
import org.json.JSONObject;

/** A server client with the credentials it calls with (the reminders sync session). */
public final class TextWatcherHelper {
    public final Object client;
    public final Object credentials;

    public TextWatcherHelper(Object client, int kind, Object credentials) {
        this.client = client;
        this.credentials = credentials;
    }

    public TextWatcherHelper(EditText editText) {
        this(editText, 6, null);
    }

    /** Reports the reminder schedule: how many alarms are set, the next one, and the alarm permission state. */
    public ApiResult reportStatus(int scheduled, Long nextAtMillis, String permission) {
        JSONObject body = new JSONObject();
        try {
            body.put("scheduled", scheduled).put("nextAtMillis", nextAtMillis == null ? JSONObject.NULL : nextAtMillis)
                    .put("permission", permission);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return ((ApiClient) client).postAction((DeviceCredentials) credentials, "reminders-status", body);
    }
}
