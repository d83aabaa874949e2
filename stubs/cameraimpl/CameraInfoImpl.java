// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// ForwardingCameraInfo.
package cameraimpl;

public final class CameraInfoImpl implements CameraInfo {
    public CameraInfoImpl(CameraInfo cameraInfo) {
    }
}
