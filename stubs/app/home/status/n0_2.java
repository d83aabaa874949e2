// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// SurfaceRequest.
package app.home.status;

import android.util.Size;
import android.view.Surface;

public abstract class n0_2 {
    public Size b;
    public k0_2 i;

    public abstract void a(Surface surface, F.e_2 executor, L.d_2 listener);
}
