package app.pairing;

import api.DeviceCredentials;

/**
 * A finished pairing: the credential the server issued, and its token split into the session id and
 * secret that make the pages' session cookie.
 */
public final class PairingResult {
    public final DeviceCredentials credential;
    public final String id;
    public final String secret;

    public PairingResult(DeviceCredentials credential) {
        this.credential = credential;
        // The token is "<id>.<secret>".
        int dot = credential.token.indexOf('.');
        this.id = dot < 0 ? credential.token : credential.token.substring(0, dot);
        this.secret = dot < 0 ? "" : credential.token.substring(dot + 1);
    }
}
