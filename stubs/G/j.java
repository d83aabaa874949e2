// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
package G;

public abstract class j implements java.util.concurrent.Future {
}
