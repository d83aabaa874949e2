package app.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/** A future that runs listeners once it completes (a ListenableFuture). */
public interface PendingResult extends Future {

    void addListener(Runnable listener, Executor executor);
}
