// Stand-in for CameraX's ForwardingCameraInfo (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.impl;

import androidx.camera.core.CameraInfo;

public final class ForwardingCameraInfo implements CameraInfoInternal {
    public ForwardingCameraInfo(CameraInfo cameraInfo) {
    }
}
