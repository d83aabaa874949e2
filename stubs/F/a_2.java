// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// The direct executor.
package F;

public interface a_2 extends java.util.concurrent.Executor {
}
