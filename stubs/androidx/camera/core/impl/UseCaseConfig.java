// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// UseCaseConfig.
package D;

public abstract class m0_2 {
    public abstract Object m();
}
