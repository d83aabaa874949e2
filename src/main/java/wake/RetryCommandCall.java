/*
 * The retry request is built and sent on the IO dispatcher, and the reply is then posted to the
 * service's handler, where finish turns it into an outcome and resets the controller. The
 * WakeSession carries results between the two threads: uploadMs is written on the IO side, while
 * httpStatus and lastError are written on the main thread.
 */
package wake;

import ambient.wake.SpeechToTextHandler;
import ambient.wake.WakeSession;

import android.os.SystemClock;

import api.ApiClient;
import api.ApiHttpError;
import api.ApiNetworkFailure;
import api.ApiResult;
import api.ApiSuccess;
import api.DeviceCredentials;
import api.MediaTypes;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.Dispatchers;

import net.raldatix.rundellos.service.AmbientListenService;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import outcome.FailedOutcome;
import outcome.FailureKind;
import outcome.Outcome;
import outcome.ResetAction;
import outcome.RetryCommand;

import server.ServerRegistry;

/**
 * Sends a failed command again, as text, to POST {server}/api/voice-command/text with
 * {"text", "locked"}; the reply has the transcription endpoint's form. Runs off the main thread and
 * ends the retry session on the service's main thread.
 */
public final class RetryCommandCall implements kotlin.jvm.functions.Function2 {

    public final DeviceCredentials config;
    public final AmbientListenService service;
    public final WakeSession wake;
    public final RetryCommand retry;
    public final boolean locked;

    public RetryCommandCall(DeviceCredentials config, AmbientListenService service, WakeSession wake, RetryCommand retry,
            boolean locked, Object completion) {
        this.config = config;
        this.service = service;
        this.wake = wake;
        this.retry = retry;
        this.locked = locked;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // The version name is read on the calling thread before dispatch and captured for both the
        // client and the request header.
        String appVersion = service.versionName();
        Dispatchers.getIO().dispatch(EmptyCoroutineContext.INSTANCE, () -> {
            ApiResult result;
            // Timing starts before the client and request are built, so uploadMs covers building
            // as well as the network call.
            long started = SystemClock.elapsedRealtime();
            try {
                ApiClient client = new ApiClient(config.baseUrl, appVersion, ServerRegistry.INSTANCE.serverListFor(service));
                JSONObject body = new JSONObject().put("text", retry.text).put("locked", locked);
                Request request = new Request.Builder()
                        .url(config.baseUrl + "/api/voice-command/text")
                        .header("Authorization", config.authorizationHeader())
                        .header("X-Agent-Kit-App-Version", appVersion)
                        .post(RequestBody.create(body.toString(), MediaTypes.JSON))
                        .build();
                result = client.execute(request, ApiClient.TEXT);
            } catch (JSONException | RuntimeException failure) {
                result = new ApiHttpError(0, failure.toString());
            }
            wake.uploadMs = SystemClock.elapsedRealtime() - started;
            ApiResult reply = result;
            service.handler.post(() -> finish(reply));
        });
        // Returns as soon as the work is dispatched; the result arrives later through the handler.
        return kotlin.Unit.INSTANCE;
    }

    private void finish(ApiResult result) {
        // A reply for a replaced service or a session that has since changed is dropped, so it
        // cannot end a newer session.
        if (AmbientListenService.instance != service || service.activeWake != wake) {
            return;
        }
        Outcome outcome;
        if (result instanceof ApiSuccess) {
            wake.httpStatus = 200;
            try {
                outcome = SpeechToTextHandler.outcomeFrom(service, wake, new JSONObject((String) ((ApiSuccess) result).body));
            } catch (JSONException unreadable) {
                // An unparsable success body still ends the session, with the retry attached so it
                // can be offered again.
                outcome = new FailedOutcome(FailureKind.REQUEST_FAILED, "I couldn't understand the server's answer.", retry);
            }
        } else if (result instanceof ApiNetworkFailure) {
            wake.lastError = ((ApiNetworkFailure) result).message;
            outcome = new FailedOutcome(FailureKind.NO_NETWORK, "I couldn't reach the server. Check the connection and try again.", retry);
        } else {
            ApiHttpError error = (ApiHttpError) result;
            // Code 0, from the local-failure path, leaves httpStatus as it was.
            if (error.code > 0) {
                wake.httpStatus = error.code;
            }
            wake.lastError = error.message;
            outcome = new FailedOutcome(FailureKind.REQUEST_FAILED, "The server couldn't handle that: " + error.message, retry);
        }
        // The session is finished before the controller resets, so the outcome is recorded against
        // the still-active wake.
        service.finishSession(outcome);
        service.controller.transition(ResetAction.INSTANCE);
    }
}
