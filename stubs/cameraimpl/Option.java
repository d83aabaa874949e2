// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// Config.Option.
package cameraimpl;

public final class Option {
    public Option(String id, Class valueClass, Object token) {
    }
}
