// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.impl.utils.futures;

public final class CallbackFutures {
    private CallbackFutures() {
    }

    /** CallbackToFutureAdapter.getFuture, for the camera stand-ins: no camera ever completes it. */
    public static com.google.common.util.concurrent.ListenableFuture getFuture(app.camera.CaptureResultResolver resolver) {
        return new androidx.camera.core.impl.utils.futures.FutureChain();
    }
}
