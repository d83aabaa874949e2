// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// TextureViewImplementation.
package app.preview;

import androidx.camera.view.PreviewView;

import java.util.concurrent.atomic.AtomicReference;

public final class TransformablePreview extends PreviewImplementation {
    public boolean detached;
    public AtomicReference frameReference;

    public TransformablePreview(PreviewView view, Object transform) {
    }
}
