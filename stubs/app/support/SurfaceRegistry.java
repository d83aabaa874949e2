// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
package app.support;

import java.util.HashMap;

public abstract class SurfaceRegistry {
    public final Object outputs = new HashMap();
}
