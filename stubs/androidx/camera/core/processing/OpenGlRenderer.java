// Stand-in for CameraX's OpenGlRenderer (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.processing;

import java.util.HashMap;

public abstract class OpenGlRenderer {
    /** The placeholder output surface. */
    public static Object NO_OUTPUT_SURFACE;
    /** The output surfaces. */
    public final HashMap mOutputSurfaceMap = new HashMap();
    /** The texture name. */
    public int mExternalTextureId;

    /** checkInitializedOrThrow. */
    public abstract void checkInitializedOrThrow(boolean check);

    /** checkGlThreadOrThrow. */
    public abstract void checkGlThreadOrThrow();
}
