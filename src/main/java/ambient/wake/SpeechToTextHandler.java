/*
 * Runs one captured voice command through the server and closes the wake session with the result.
 * invoke hops to the IO dispatcher, runs TranscribeCall synchronously there and stores the elapsed
 * time as uploadMs. It then posts the result or the caught exception to the service's handler.
 * finish maps that object to an Outcome, via outcomeFrom for a SuccessResult, then calls
 * finishSession followed by a reset transition. outcomeFrom also writes transcript, timing, lock
 * view and open-app data onto the service and session.
 */
package ambient.wake;

import android.os.SystemClock;

import api.DeviceCredentials;
import api.EmptyResult;
import api.ErrorResult;
import api.SuccessResult;

import java.io.UncheckedIOException;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.Dispatchers;

import net.raldatix.rundellos.service.AmbientListenService;

import org.json.JSONObject;

import outcome.CompletedOutcome;
import outcome.FailedOutcome;
import outcome.FailureKind;
import outcome.HandedToMic;
import outcome.NeedsAttentionOutcome;
import outcome.Outcome;
import outcome.ResetAction;
import outcome.RetryCommand;

import server.OpenAppRequest;

/**
 * Sends a captured command to the enrolled server for transcription (TranscribeCall, off the main
 * thread), turns the reply into an Outcome, records its timings on the session, and ends the
 * session on the service's main thread.
 *
 * The reply: {"transcript", "reply": {"kind": "completed" | "needs_attention" | "handed_to_mic" |
 * "failed", "text", "url", "lockView": {"path", "name", "url"}, "open": {"target", "fallbackUrl",
 * "label"}}, "transcriptionMs"}; the optional parts may be missing.
 */
public final class SpeechToTextHandler implements kotlin.jvm.functions.Function2 {

    public final WakeSession session;
    public final AmbientListenService service;
    public final String requestKey;
    public final short[][] chunks;
    public final DeviceCredentials enrollment;
    public final String language;

    public SpeechToTextHandler(WakeSession session, AmbientListenService service, String requestKey, short[][] chunks,
            DeviceCredentials enrollment, String language, Object completion) {
        this.session = session;
        this.service = service;
        this.requestKey = requestKey;
        this.chunks = chunks;
        this.enrollment = enrollment;
        this.language = language;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        String appVersion = service.versionName();
        // invoke returns Unit as soon as the work is dispatched and never uses completion. The
        // outcome arrives only through finish.
        Dispatchers.getIO().dispatch(EmptyCoroutineContext.INSTANCE, () -> {
            long started = SystemClock.elapsedRealtime();
            Object result;
            try {
                result = new TranscribeCall(chunks, requestKey, enrollment, appVersion, service, null).invokeSuspend(kotlin.Unit.INSTANCE);
            } catch (UncheckedIOException offline) {
                result = offline;
            } catch (RuntimeException failed) {
                result = failed;
            }
            // The time is measured around the whole call, so failed attempts are timed too. It is
            // set on the IO thread before the post.
            session.uploadMs = SystemClock.elapsedRealtime() - started;
            Object reply = result;
            service.handler.post(() -> finish(reply));
        });
        return kotlin.Unit.INSTANCE;
    }

    private void finish(Object result) {
        // A result that arrives after the service was recreated, or after another wake session
        // became active, is dropped without finishing or resetting anything.
        if (AmbientListenService.instance != service || service.activeWake != session) {
            return;
        }
        Outcome outcome;
        if (result instanceof SuccessResult) {
            session.httpStatus = 200;
            outcome = outcomeFrom(service, session, (JSONObject) ((SuccessResult) result).parsed);
        } else if (result instanceof UncheckedIOException) {
            session.lastError = ((UncheckedIOException) result).getCause().toString();
            outcome = new FailedOutcome(FailureKind.NO_NETWORK, "I couldn't reach the server. Check the connection and try again.", null);
        } else if (result instanceof RuntimeException) {
            // A message "boom" yields "The server couldn't handle that: boom"; a null message ends
            // the sentence at "that.". httpStatus is left as it was.
            String message = ((RuntimeException) result).getMessage();
            session.lastError = message;
            outcome = new FailedOutcome(FailureKind.REQUEST_FAILED,
                    "The server couldn't handle that" + (message == null ? "." : ": " + message), null);
        } else if (result instanceof ErrorResult) {
            // Each of the three non-exception branches records 200 because the server did answer.
            // Anything other than SuccessResult, ErrorResult or an exception falls to the
            // NO_SPEECH branch.
            session.httpStatus = 200;
            outcome = new FailedOutcome(FailureKind.TRANSCRIPTION_FAILED,
                    "I couldn't understand the server's answer: " + ((ErrorResult) result).message, null);
        } else {
            // EmptyResult: the server heard nothing it could transcribe.
            session.httpStatus = 200;
            outcome = new FailedOutcome(FailureKind.NO_SPEECH, "I didn't catch that.", null);
        }
        service.finishSession(outcome);
        service.controller.transition(ResetAction.INSTANCE);
    }

    /** Reads a command reply; records the transcript as the quoted phrase and fills the session's view and link fields. */
    public static Outcome outcomeFrom(AmbientListenService service, WakeSession session, JSONObject json) {
        // The transcript is trimmed first, so a whitespace-only one counts as empty. It then
        // leaves quotedPhrase unchanged and later rules out a RetryCommand.
        String transcript = json.optString("transcript", "").trim();
        if (!transcript.isEmpty()) {
            service.quotedPhrase = transcript;
        }
        // transcriptionMs is set only when the key exists, so a reply without it keeps the
        // session's earlier value.
        if (json.has("transcriptionMs")) {
            session.transcriptionMs = json.optLong("transcriptionMs");
        }
        JSONObject reply = json.optJSONObject("reply");
        if (reply == null) {
            return new FailedOutcome(FailureKind.TRANSCRIPTION_FAILED, "The server's answer had no reply.", null);
        }
        String kind = reply.optString("kind", "");
        // isNull is checked first, so an explicit JSON null yields null, the same as a missing
        // key.
        String text = reply.isNull("text") ? null : reply.optString("text", null);
        String url = reply.isNull("url") ? null : reply.optString("url", null);
        JSONObject lockView = reply.optJSONObject("lockView");
        // The lockView and open fields are written before kind is examined, so even a failed reply
        // sets them. A lockView object overwrites all three fields, and its missing ones become
        // null.
        if (lockView != null) {
            session.lockViewPath = lockView.isNull("path") ? null : lockView.optString("path", null);
            session.lockViewName = lockView.isNull("name") ? null : lockView.optString("name", null);
            session.lockViewUrl = lockView.isNull("url") ? null : lockView.optString("url", null);
        }
        JSONObject open = reply.optJSONObject("open");
        // An empty or missing target skips the request. {"target": "maps"} gives label "maps" and
        // a null fallback URL.
        if (open != null && open.optString("target", "").length() > 0) {
            session.openRequest = new OpenAppRequest(open.optString("target"),
                    open.isNull("fallbackUrl") ? null : open.optString("fallbackUrl", null),
                    open.optString("label", open.optString("target")));
        }
        switch (kind) {
            case "completed":
                return new CompletedOutcome(text == null ? "" : text, url);
            case "needs_attention":
                return new NeedsAttentionOutcome(text == null ? "" : text, url);
            case "handed_to_mic":
                return HandedToMic.INSTANCE;
            case "failed":
                return new FailedOutcome(FailureKind.REQUEST_FAILED, text == null ? "That didn't work." : text,
                        transcript.isEmpty() ? null : new RetryCommand(transcript));
            // For a missing or unknown kind, a reply with no transcript reads as no speech;
            // otherwise it reads as an unreadable answer.
            default:
                if (transcript.isEmpty()) {
                    return new FailedOutcome(FailureKind.NO_SPEECH, "I didn't catch that.", null);
                }
                return new FailedOutcome(FailureKind.TRANSCRIPTION_FAILED, "The server's answer was not understood.", null);
        }
    }
}
