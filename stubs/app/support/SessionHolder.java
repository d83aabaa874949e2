// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
package app.support;

public abstract class SessionHolder {
    public Object node;
}
