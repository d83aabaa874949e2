// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// ImageReaderProxy.OnImageAvailableListener.
package app.camera;

public interface Listener {
}
