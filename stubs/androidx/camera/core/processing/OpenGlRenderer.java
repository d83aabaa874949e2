// Stand-in for CameraX's OpenGlRenderer (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.processing;

import java.util.HashMap;

public abstract class OpenGlRenderer {
    /** The placeholder output surface. */
    public static Object t;
    /** The output surfaces. */
    public final HashMap b = new HashMap();
    /** The texture name. */
    public int i;

    /** checkInitializedOrThrow. */
    public abstract void d(boolean check);

    /** checkGlThreadOrThrow. */
    public abstract void c();
}
