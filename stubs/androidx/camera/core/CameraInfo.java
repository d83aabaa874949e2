// Stand-in for CameraX's CameraInfo (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core;

public interface CameraInfo {
}
