// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// CameraState.
package D;

public abstract class P_2 {
    public r_2 a;
}
