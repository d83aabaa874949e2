// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// The stream-sharing camera's extra settings, which the virtual camera takes and does not read.
package support;

public final class Extras {
}
