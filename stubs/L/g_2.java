// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// OpenGlRenderer.
package L;

import java.util.HashMap;

public abstract class g_2 {
    public static Object t;
    public final HashMap b = new HashMap();
    public int i;

    public abstract void d(boolean check);

    public abstract void c();
}
