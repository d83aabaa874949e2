/*
 * Stand-in for CameraX's FutureChain (CameraX is not served here): a CompletableFuture whose
 * listeners run on the given executor once it completes.
 */
package androidx.camera.core.impl.utils.futures;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public class FutureChain extends CompletableFuture implements ListenableFuture {
    /** The completer the resolver attaches; set once. */
    public Object completer;

    @Override
    public void addListener(Runnable listener, Executor executor) {
        whenComplete((value, failure) -> executor.execute(listener));
    }

    public static FutureChain from(ListenableFuture future) {
        return (FutureChain) future;
    }
}
