// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// DeferrableSurface.
package app.home.status;

public abstract class k0_2 {
    public abstract void a();
}
