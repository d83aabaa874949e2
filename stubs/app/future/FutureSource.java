// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// AsyncFunction.
package app.future;

import app.concurrent.PendingResult;

public interface FutureSource {
    PendingResult convertCameraInfo(Object input);
}
