// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// Config.Option.
package D;

public abstract class c_2 {
}
