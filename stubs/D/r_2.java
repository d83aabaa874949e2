// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// CameraInternal.State.
package D;

public enum r_2 {
    PENDING_OPEN, OPENING, OPEN, CLOSING, CLOSED, RELEASING, RELEASED
}
