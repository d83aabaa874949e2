// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// Preview.Defaults.
package app.home.status;

public final class b0_2 {
    public static androidx.camera.core.impl.UseCaseConfig a;
}
