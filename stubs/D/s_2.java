// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// CameraInternal.
package D;

public interface s_2 {
    boolean d();
}
