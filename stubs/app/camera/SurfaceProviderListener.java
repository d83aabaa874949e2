// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
package app.camera;

import androidx.camera.core.SurfaceRequest;

public interface SurfaceProviderListener {
    void onSurfaceRequested(SurfaceRequest request);
}
