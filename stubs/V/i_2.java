// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// CallbackToFutureAdapter.Completer.
package V;

public abstract class i_2 {
    public abstract boolean b(Throwable failure);
}
