// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
package D;

public abstract class A_2 {
    public static A_2 w(A_2 config, androidx.camera.core.impl.UseCaseConfig defaults) {
        throw new UnsupportedOperationException();
    }
}
