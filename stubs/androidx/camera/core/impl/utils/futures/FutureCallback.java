// Stand-in for CameraX's FutureCallback (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.impl.utils.futures;

public interface FutureCallback {
    void onSuccess(Object value);

    void onFailure(Throwable failure);
}
