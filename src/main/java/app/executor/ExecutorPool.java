package app.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The shared executor for blocking background work. */
public final class ExecutorPool {
    private static final Executor SHARED = Executors.newCachedThreadPool();

    public static Executor shared() {
        return SHARED;
    }
}
