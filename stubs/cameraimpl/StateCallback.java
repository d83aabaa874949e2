// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// SessionConfig.ErrorListener.
package cameraimpl;

public interface StateCallback {
    void onError();
}
