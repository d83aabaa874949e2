// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// Preview.Builder.
package A;

public final class h_2 {
    public final Object b;

    public h_2(Object config, int kind) {
        this.b = config;
    }

    public D.Q_2 a() {
        throw new UnsupportedOperationException();
    }

    public androidx.camera.core.impl.UseCaseConfig c() {
        throw new UnsupportedOperationException();
    }
}
