// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
package app.camera;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import app.preview.PreviewTransform;

public final class SurfaceOutput {
    public final AtomicBoolean active = new AtomicBoolean(true);

    public SurfaceOutput(Executor executor, PreviewTransform transform) {
    }
}
