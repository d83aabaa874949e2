// Stand-in for CameraX's CaptureRequestOptions (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.camera2.interop;

public abstract class CaptureRequestOptions {
}
