// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
package L;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public final class d_2 {
    public d_2(e_2 processor, SurfaceTexture texture, Surface surface) {
    }
}
