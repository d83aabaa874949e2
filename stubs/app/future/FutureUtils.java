// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
package app.future;

import app.concurrent.PendingResult;

public abstract class FutureUtils {
    /** Futures.immediateFuture. */
    public static PendingResult wrap(Object value) {
        throw new UnsupportedOperationException();
    }
}
