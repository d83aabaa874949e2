// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
package P;

public final class b_2 {
    public b_2(d_2 observer) {
    }
}
