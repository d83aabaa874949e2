// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
package usecase;

public final class UseCaseCallback {
    public UseCaseCallback(UseCaseController controller, int kind) {
    }
}
