// Stand-in for a WorkManager internal (WorkManager is not served here): compile-only.
// DelayedWorkTracker.
package b1;

public abstract class d_2 {
    public d_2 b;

    public abstract void n(a1.k token, int reason);
}
