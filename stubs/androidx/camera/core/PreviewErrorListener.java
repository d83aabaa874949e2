// Stand-in for the session error listener CameraX's Preview adds to its session config (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core;

import androidx.camera.core.impl.PreviewConfig;
import androidx.camera.core.impl.StreamSpec;

public final class PreviewErrorListener {
    public PreviewErrorListener(app.home.status.PreviewUseCase useCase, String cameraId, PreviewConfig config, StreamSpec streamSpec, int kind) {
    }
}
