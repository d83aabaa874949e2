// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// Config.
package D;

public interface Z_2 {
    Object j(c_2 option, Object fallback);
}
