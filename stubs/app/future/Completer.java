// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// CallbackToFutureAdapter.Resolver.
package app.future;

import app.callbacks.Consumer;

public interface Completer {
    Object setFutureResult(Consumer completer);
}
