// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
package D;

public abstract class V_2 {
    public static Object d(Object config) {
        throw new UnsupportedOperationException();
    }
}
