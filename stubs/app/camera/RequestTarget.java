// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// CameraInternal, as a surface request sees it.
package app.camera;

import app.support.SurfaceRegistry;

public interface RequestTarget {
    Object getInfo();

    SurfaceRegistry getRegistry();
}
