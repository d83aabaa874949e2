// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
package app.preview;

import app.camera.SurfaceCallback;
import androidx.camera.core.SurfaceRequest;

public abstract class PreviewImplementation {
    public void onSurfaceRequested(SurfaceRequest request, SurfaceCallback listener) {
        throw new UnsupportedOperationException();
    }
}
