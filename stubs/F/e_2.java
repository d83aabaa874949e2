// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// A sequential executor.
package F;

public interface e_2 extends java.util.concurrent.Executor {
}
