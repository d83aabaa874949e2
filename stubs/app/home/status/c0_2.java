// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// Preview.SurfaceProvider.
package app.home.status;

public interface c0_2 {
    void D(androidx.camera.core.SurfaceRequest request);
}
