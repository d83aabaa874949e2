// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// CaptureConfig.Builder.
package D;

public abstract class x_2 {
    public S_2 b;

    public abstract void c(t.a_2 options);
}
