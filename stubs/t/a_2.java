// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// CaptureRequestOptions.
package t;

public abstract class a_2 {
}
