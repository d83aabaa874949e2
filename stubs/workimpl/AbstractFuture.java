// Stand-in for a WorkManager internal as the library copy in DispatchRunnable reaches it; the served
// WorkManager (2.7.1) keeps that part private or lacks it. Compile-only.
// androidx.work.impl.utils.futures.AbstractFuture: the value it holds, which is a Cancellation once the
// future is cancelled.
package workimpl;

import com.google.common.util.concurrent.ListenableFuture;

public abstract class AbstractFuture implements ListenableFuture {
    public Object value;

    public static final class Cancellation {
    }
}
