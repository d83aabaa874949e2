// Stand-in for a WorkManager internal as the library copy in DispatchRunnable reaches it; the served
// WorkManager (2.7.1) keeps that part private or lacks it. Compile-only.
// androidx.work.impl.ExecutionListener, as WorkManager 2.8 and later have it.
package workimpl;

public interface ExecutionListener {
    void onExecuted(WorkGenerationalId id, boolean needsReschedule);
}
