// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
package D;

public interface L_2 {
    void a(Object source);
}
