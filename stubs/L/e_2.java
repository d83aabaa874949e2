// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// DefaultSurfaceProcessor.
package L;

import android.graphics.SurfaceTexture;
import android.os.Handler;

import java.util.HashMap;

public abstract class e_2 implements SurfaceTexture.OnFrameAvailableListener {
    public F.e_2 c;
    public g_2 a_3;
    public final HashMap h = new HashMap();
    public int i;
    public Handler d;
}
