// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// The resolver of PreviewStreamStateObserver's wait for the first capture result.
package D;

public final class F_2 {
    public F_2(androidx.camera.view.PreviewStreamStateObserver observer, androidx.camera.core.impl.CameraInfoInternal cameraInfo, java.util.ArrayList list) {
    }
}
