// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// PreviewConfig.
package D;

public final class W_2 implements androidx.camera.core.impl.UseCaseConfig {
    public W_2(Object config) {
    }

    @Override
    public Object m() {
        throw new UnsupportedOperationException();
    }
}
