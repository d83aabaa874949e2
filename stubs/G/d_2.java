/*
 * Stand-in for CameraX's FutureChain (CameraX is not served here): a CompletableFuture whose
 * listeners run on the given executor once it completes.
 */
package G;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public class d_2 extends CompletableFuture implements b_2 {
    /** addListener. */
    public void a(Runnable listener, Executor executor) {
        whenComplete((value, failure) -> executor.execute(listener));
    }

    /** FutureChain.from. */
    public static d_2 b(b_2 future) {
        return (d_2) future;
    }
}
