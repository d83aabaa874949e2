// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// PreviewConfig.
package D;

public final class W_2 extends m0_2 {
    public W_2(Object config) {
    }

    @Override
    public Object m() {
        throw new UnsupportedOperationException();
    }
}
