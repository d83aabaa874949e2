// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// The session config's error listener.
package app.home.status;

public final class B_2 {
    public B_2(PreviewUseCase useCase, String cameraId, D.W_2 config, D.f streamSpec, int kind) {
    }
}
