// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
package app.processing;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ProcessorNode {
    public final AtomicBoolean closed = new AtomicBoolean();

    public abstract void execute(Runnable task, Runnable onRejected);
}
