package tasks;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.functions.Function0;

/** Runs a block on the thread it is posted to, hands its result over and releases the waiting caller. */
public final class LatchedCall implements Runnable {
    public final AtomicReference<Object> result;
    public final Function0 block;
    public final CountDownLatch latch;
    public final int kind;

    public LatchedCall(AtomicReference<Object> result, Function0 block, CountDownLatch latch, int kind) {
        this.result = result;
        this.block = block;
        this.latch = latch;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            result.set(block.invoke());
        } finally {
            latch.countDown();
        }
    }
}
