// Stand-in for CameraX's Futures (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.impl.utils.futures;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public abstract class Futures {
    public static FutureChain transformAsync(ListenableFuture input, Object function, Executor executor) {
        throw new UnsupportedOperationException();
    }

    public static ListenableFuture immediateFuture(Object value) {
        throw new UnsupportedOperationException();
    }

    /** The listener that hands a future's outcome to its callback. */
    public static final class CallbackListener implements Runnable {
        public CallbackListener(Future future, int kind, Object callback) {
        }

        @Override
        public void run() {
        }
    }
}
