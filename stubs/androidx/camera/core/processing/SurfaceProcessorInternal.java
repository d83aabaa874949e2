// Stand-in for CameraX's SurfaceProcessorInternal (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.processing;

public interface SurfaceProcessorInternal {
    void release();
}
