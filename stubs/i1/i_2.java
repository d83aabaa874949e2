// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// StreamSpec.Builder.
package i1;

public abstract class i_2 {
    public Object Q;

    public abstract D.f c();
}
