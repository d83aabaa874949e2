// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
package D;

public abstract class y_2 {
    public static c_2 k;
}
