// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
package app.future;

import com.google.common.util.concurrent.ListenableFuture;

public abstract class FutureUtils {
    /** Futures.immediateFuture. */
    public static ListenableFuture wrap(Object value) {
        throw new UnsupportedOperationException();
    }
}
