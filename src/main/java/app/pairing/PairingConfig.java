package app.pairing;

import kotlin.jvm.functions.Function0;

/** What a pairing flow needs from its host: the server to pair with (read at each offer) and the app version. */
public final class PairingConfig {
    public final Function0 server;
    public final String appVersion;

    public PairingConfig(Function0 server, String appVersion) {
        this.server = server;
        this.appVersion = appVersion;
    }
}
