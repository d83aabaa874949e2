// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// SurfaceOutput.Event.
package app.home.status;

public final class i_2 {
    public i_2(L.m_2 output) {
    }
}
