// Stand-in for the listener CameraX's Preview adds to its surface edge, run when the edge is
// invalidated (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core;

public final class PreviewInvalidatedListener {
    public PreviewInvalidatedListener(int kind, Object target) {
    }
}
