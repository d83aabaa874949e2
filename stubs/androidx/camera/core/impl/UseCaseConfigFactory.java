// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// UseCaseConfigFactory.
package D;

public interface p0_2 {
    A_2 a(Object captureType, int mode);
}
