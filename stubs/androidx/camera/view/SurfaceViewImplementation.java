// Stand-in for CameraX's SurfaceViewImplementation (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.view;

public final class SurfaceViewImplementation extends PreviewViewImplementation {
    public SurfaceViewImplementation(PreviewView view, Object transform) {
    }
}
