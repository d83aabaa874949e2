package app.pairing;

/** Answer to offering a code: the request to poll, the code to show, and the client to poll with. */
public final class Start implements PairingCallResult {
    public final PairingClient client;
    public final String requestId;
    public final String userCode;

    public Start(PairingClient client, String requestId, String userCode) {
        this.client = client;
        this.requestId = requestId;
        this.userCode = userCode;
    }
}
