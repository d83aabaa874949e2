// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// AsyncFunction.
package app.future;

import com.google.common.util.concurrent.ListenableFuture;

public interface FutureSource {
    ListenableFuture convertCameraInfo(Object input);
}
