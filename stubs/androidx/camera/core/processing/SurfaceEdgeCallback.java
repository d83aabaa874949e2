// Stand-in for the callback CameraX's SurfaceEdge gives the surface it is provided with (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.processing;

public final class SurfaceEdgeCallback {
    public SurfaceEdgeCallback(SurfaceEdge edge, int kind) {
    }
}
