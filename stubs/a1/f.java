// Stand-in for a WorkManager internal as the library copy in DispatchRunnable reaches it; the served
// WorkManager (2.7.1) keeps that part private or lacks it. Compile-only.
// Processor.
package a1;

import java.util.ArrayList;

public abstract class f {
    public final Object k = new Object();
    public final ArrayList j = new ArrayList();
}
