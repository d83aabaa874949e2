// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// ListenableFuture.
package G;

public interface b_2 extends java.util.concurrent.Future {
}
