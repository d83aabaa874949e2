// Stand-in for a WorkManager internal as the library copy in DispatchRunnable reaches it; the served
// WorkManager (2.7.1) keeps that part private or lacks it. Compile-only.
// DelayedWorkTracker.
package b1;

public abstract class d_2 {
    public d_2 b;

    public abstract void n(a1.k token, int reason);
}
