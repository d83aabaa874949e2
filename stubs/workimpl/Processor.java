// Stand-in for a WorkManager internal as the library copy in DispatchRunnable reaches it; the served
// WorkManager (2.7.1) keeps that part private or lacks it. Compile-only.
// androidx.work.impl.Processor: its lock and its outer listeners.
package workimpl;

import java.util.ArrayList;

public abstract class Processor {
    public final Object lock = new Object();
    public final ArrayList outerListeners = new ArrayList();
}
