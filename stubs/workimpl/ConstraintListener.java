// Stand-in for a WorkManager internal as the library copy in DispatchRunnable reaches it; the served
// WorkManager (2.7.1) keeps that part private or lacks it. Compile-only.
// androidx.work.impl.constraints.ConstraintListener.
package workimpl;

public interface ConstraintListener {
    void onConstraintChanged(Object state);
}
