// Stand-in for CameraX's PreviewViewImplementation (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.view;

import androidx.camera.core.SurfaceRequest;

public abstract class PreviewViewImplementation {
    public void onSurfaceRequested(SurfaceRequest request, OnSurfaceNotInUseListener listener) {
        throw new UnsupportedOperationException();
    }

    /** PreviewViewImplementation.OnSurfaceNotInUseListener. */
    public interface OnSurfaceNotInUseListener {
        void onSurfaceNotInUse();
    }
}
