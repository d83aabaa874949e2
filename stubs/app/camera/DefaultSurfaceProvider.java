// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
package app.camera;

public final class DefaultSurfaceProvider implements SurfaceProvider {
    public static final DefaultSurfaceProvider INSTANCE = new DefaultSurfaceProvider();
}
