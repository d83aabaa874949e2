/*
 * Coroutine body that polls the pairing server once about a request and maps the HTTP reply to a
 * PollResult. It posts the request id to /api/pair/poll through the offer's client. A 409 becomes
 * FullError, and a 200 whose status is denied, expired, pending or paired becomes the matching
 * result. Everything else, including no reply at all, becomes FailedResult. create copies the
 * offer and id into a fresh instance for each run, and invoke starts that instance with Unit.
 */
package app.pairing;

import api.DeviceCredentials;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import app.home.status.StatusHelpers;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import org.json.JSONObject;

public final class PairPollCall extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String requestId;

    public final Start offer;

    public PairPollCall(Start offer, String requestId, Continuation completion) {
        super(2, completion);
        this.offer = offer;
        this.requestId = requestId;
    }

    @Override
    public final Continuation create(Object scope, Continuation completion) {
        // Each run gets a new instance with the same offer and request id, bound to the given
        // continuation.
        return new PairPollCall(this.offer, this.requestId, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((PairPollCall) create(scope, (Continuation) completion)).invokeSuspend(
                Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            StatusHelpers.throwOnFailure(obj);
            PairingClient client = this.offer.client;
            PairingReply reply = client.post("/api/pair/poll", new JSONObject()
                    .put("requestId", this.requestId));
            // A missing reply counts as a failed poll rather than an exception.
            if (reply == null) {
                return FailedResult.INSTANCE;
            }
            JSONObject body = reply.body;
            int code = reply.code;
            // On 409 a non-empty error string is passed on; optString gives an empty string when
            // the key is absent, and that becomes a null message.
            if (code == 409) {
                String error = null;
                if (body != null) {
                    String message = body.optString("error");
                    if (message == null || message.length() <= 0) {
                        message = null;
                    }
                    error = message;
                }
                return new FullError(error);
            }
            if (code == 200) {
                String status;
                if (body != null) {
                    status = body.optString("status");
                } else {
                    status = null;
                }
                if (status != null) {
                    switch (status) {
                        case "denied":
                            return Denied.INSTANCE;

                        case "expired":
                            return Expired.INSTANCE;

                        // paired only succeeds when a credential can be parsed from the reply;
                        // otherwise break leaves the switch and the method falls through to
                        // FailedResult.
                        case "paired": {
                            DeviceCredentials credential = PairingClient
                                    .parseCredential(reply);
                            if (credential != null) {
                                return new PairedResult(
                                        credential);
                            }
                            break;
                        }

                        case "pending":
                            return Pending.INSTANCE;

                        // An unknown status string also ends as FailedResult.
                        default:
                            break;
                    }
                }
            }
            // Reached for any code other than 200 or 409, for a 200 with no body or an unmatched
            // status, and for a credential that cannot be parsed.
            return FailedResult.INSTANCE;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
