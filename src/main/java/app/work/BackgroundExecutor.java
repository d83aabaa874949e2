package app.work;

import kotlin.jvm.functions.Function0;

/**
 * kotlin.concurrent.thread with the default arguments: mask bits 1, 4 and 16 stand for the
 * defaults of start (true), contextClassLoader (null) and priority (-1).
 */
public final class BackgroundExecutor {

    private BackgroundExecutor() {
    }

    public static Thread submit(boolean isDaemon, String name, Function0 block, int mask) {
        return kotlin.concurrent.ThreadsKt.thread(true, isDaemon, null, name, -1, block);
    }
}
