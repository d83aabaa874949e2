// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
package D;

public final class F_2 {
    public F_2(P.d_2 observer, q_2 cameraInfo, java.util.ArrayList list) {
    }

    public void a() {
    }
}
