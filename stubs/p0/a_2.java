// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
package p0;

public interface a_2 {
    void a(app.home.status.i_2 event);
}
