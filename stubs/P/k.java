// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// PreviewView.StreamState.
package P;

public enum k {
    IDLE
}
