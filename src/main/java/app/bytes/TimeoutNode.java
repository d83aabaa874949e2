package app.bytes;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A node of the pending-timeout list that StatusHelpers.awaitTimeout walks. The list starts at
 * {@link #head}, is kept sorted by {@link #timeoutAt} (a System.nanoTime value), and is guarded
 * by {@link #lock}; {@link #condition} is signalled when it changes.
 */
public class TimeoutNode {
    public static final long IDLE_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(60);
    public static final long IDLE_TIMEOUT_NANOS = TimeUnit.MILLISECONDS.toNanos(IDLE_TIMEOUT_MILLIS);
    public static final ReentrantLock lock = new ReentrantLock();
    public static final Condition condition = lock.newCondition();
    public static final TimeoutNode head = new TimeoutNode();

    public TimeoutNode next;
    public long timeoutAt;
}
