package app.pairing;

import org.json.JSONObject;

/** A pairing server reply: its HTTP status and its JSON body, null when the body was not JSON. */
public final class PairingReply {
    public final int code;
    public final JSONObject body;

    public PairingReply(int code, JSONObject body) {
        this.code = code;
        this.body = body;
    }
}
