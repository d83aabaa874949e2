// Stand-in for CameraX's ImageCapture use case (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core;

import androidx.camera.core.impl.UseCaseConfig;

public abstract class ImageCapture extends UseCase {
    public ImageCapture(UseCaseConfig config) {
        super(config);
    }
}
