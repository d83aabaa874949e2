// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
package app.preview;

import androidx.camera.view.PreviewView;

public final class SurfaceViewImplementation extends PreviewImplementation {
    public SurfaceViewImplementation(PreviewView view, Object transform) {
    }
}
