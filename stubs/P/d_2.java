// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// PreviewStreamStateObserver.
package P;

public abstract class d_2 {
    public boolean b;
    public Object f;
    public Object c;

    public abstract void a(k state);
}
