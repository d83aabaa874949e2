// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// TextureViewImplementation.
package P;

import androidx.camera.core.SurfaceRequest;

public abstract class u_2 {
    public SurfaceRequest h;
    public Object g;
    public D.F_2 l;
}
