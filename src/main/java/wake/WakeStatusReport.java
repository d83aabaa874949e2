/*
 * reportStatus launches an instance of this class as a coroutine; invoke then builds an API
 * session, posts one JSON body and returns Unit without suspending. Each call sends its own
 * report, and nothing ties one report to the next.
 */
package wake;

import android.content.Context;

import app.api.ApiSession;
import app.client.ClientFactory;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the wake listener's state to the server (device action "wake-status"), on the IO
 * dispatcher in the service's scope. Nothing is sent while the device holds no credential, and a
 * failed report is dropped.
 */
public final class WakeStatusReport implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final Context context;
    public final ListenStatus state;
    public final String detail;
    public final String modelVersion;
    public final String statusLine;

    public WakeStatusReport(Context context, ListenStatus state, String detail, String modelVersion, String statusLine) {
        this.context = context;
        this.state = state;
        this.detail = detail;
        this.modelVersion = modelVersion;
        this.statusLine = statusLine;
    }

    public static void reportStatus(Context context, CoroutineScope scope, ListenStatus state, String detail,
            String modelVersion, String statusLine) {
        // The application context is stored rather than the caller's, so a running report holds no
        // reference to a shorter-lived context.
        BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                new WakeStatusReport(context.getApplicationContext(), state, detail, modelVersion, statusLine));
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        // A null session skips the post entirely and still completes normally.
        ApiSession session = new ClientFactory(context, 3).create();
        if (session != null) {
            try {
                // Null values are sent as JSONObject.NULL because JSONObject.put with a plain null
                // removes the key, so the server always receives all four keys. The postAction
                // result is not read.
                session.client.postAction(session.credentials, "wake-status", new JSONObject()
                        .put("state", state.name())
                        .put("detail", detail != null ? detail : JSONObject.NULL)
                        .put("modelVersion", modelVersion != null ? modelVersion : JSONObject.NULL)
                        .put("statusLine", statusLine != null ? statusLine : JSONObject.NULL));
            } catch (JSONException ignored) {
            }
        }
        // Unit marks the coroutine as finished; there is no result for the caller to await.
        return Unit.INSTANCE;
    }
}
