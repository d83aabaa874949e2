// Stand-in for CameraX's AsyncFunction (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.impl.utils.futures;

import com.google.common.util.concurrent.ListenableFuture;

public interface AsyncFunction {
    ListenableFuture apply(Object input);
}
