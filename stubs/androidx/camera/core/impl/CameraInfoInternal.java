// Stand-in for CameraX's CameraInfoInternal (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.impl;

import androidx.camera.core.CameraInfo;

public interface CameraInfoInternal extends CameraInfo {
}
