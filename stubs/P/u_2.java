// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// TextureViewImplementation.
package P;

import app.home.status.n0_2;

public abstract class u_2 {
    public n0_2 h;
    public Object g;
    public D.F_2 l;
}
