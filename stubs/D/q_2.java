// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// CameraInfoInternal.
package D;

public abstract class q_2 {
}
