// Stand-in for a WorkManager internal as the library copy in DispatchRunnable reaches it; the served
// WorkManager (2.7.1) keeps that part private or lacks it. Compile-only.
// androidx.work.impl.background.greedy.TimeLimiter (WorkManager 2.9 and later): it stops a work that
// runs past its time through the work launcher.
package workimpl;

public abstract class TimeLimiter {
    public WorkLauncher launcher;
}
