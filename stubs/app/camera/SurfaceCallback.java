// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
package app.camera;

public final class SurfaceCallback {
    public SurfaceCallback(Object owner, Object first, Object second, int kind) {
    }
}
