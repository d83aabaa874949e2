// Stand-in for CameraX's ImageProxy (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core;

public interface ImageProxy {
    void close();
}
