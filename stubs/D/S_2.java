// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// MutableOptionsBundle.
package D;

public abstract class S_2 implements Q_2 {
    public static S_2 g(A_2 config) {
        throw new UnsupportedOperationException();
    }

    public abstract void n(c_2 option, Object value);
}
