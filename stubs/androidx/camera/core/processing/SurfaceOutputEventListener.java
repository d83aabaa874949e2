// Stand-in for the event listener CameraX's DefaultSurfaceProcessor gives each surface output (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.processing;

public final class SurfaceOutputEventListener {
    public SurfaceOutputEventListener(DefaultSurfaceProcessor processor, int kind, SurfaceOutputImpl output) {
    }
}
