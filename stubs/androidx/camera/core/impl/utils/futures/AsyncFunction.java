// Stand-in for CameraX's AsyncFunction (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.impl.utils.futures;

import app.concurrent.PendingResult;

public interface AsyncFunction {
    PendingResult apply(Object input);
}
