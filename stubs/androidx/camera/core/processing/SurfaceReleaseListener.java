// Stand-in for the listener CameraX's DefaultSurfaceProcessor provides a surface with, which releases
// the surface and its texture when the request is done with them (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.processing;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public final class SurfaceReleaseListener {
    public SurfaceReleaseListener(DefaultSurfaceProcessor processor, SurfaceTexture texture, Surface surface) {
    }
}
