package ambient.wake;

import java.util.UUID;

/** Keys that tell the server's requests apart. */
public final class RequestKeys {

    private RequestKeys() {
    }

    /** A fresh request key, sent as X-Request-Id with each voice command. */
    public static String newKey() {
        return UUID.randomUUID().toString();
    }
}
