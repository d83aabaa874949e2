// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
package app.future;

public abstract class ListFuture {
    public Object completer;
}
