// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
package H;

public final class c_2 {
    public c_2(L.e_2 processor, int kind, L.m_2 output) {
    }
}
