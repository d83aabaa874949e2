// Stand-in for CameraX's ListFuture (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.impl.utils.futures;

import com.google.common.util.concurrent.ListenableFuture;

public abstract class ListFuture implements ListenableFuture {
    /** The completer the resolver attaches; set once. */
    public Object completer;
}
