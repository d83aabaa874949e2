// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// SurfaceOutputImpl.
package L;

import android.view.Surface;

public abstract class m_2 {
    public final Object N = new Object();
    public F.e_2 T;
    public H.c_2 S;
    public boolean U;
    public Surface O;

    public abstract void a();
}
