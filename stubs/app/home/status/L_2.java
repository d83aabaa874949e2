// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
package app.home.status;

public final class L_2 {
    public L_2(int kind, Object target) {
    }
}
