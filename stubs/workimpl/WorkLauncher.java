// Stand-in for a WorkManager internal as the library copy in DispatchRunnable reaches it; the served
// WorkManager (2.7.1) keeps that part private or lacks it. Compile-only.
// androidx.work.impl.WorkLauncher (WorkManager 2.9 and later).
package workimpl;

public interface WorkLauncher {
    void stopWork(StartStopToken token, int reason);
}
