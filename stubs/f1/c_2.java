// Stand-in for a WorkManager internal as the library copy in DispatchRunnable reaches it; the served
// WorkManager (2.7.1) keeps that part private or lacks it. Compile-only.
// ConstraintListener.
package f1;

public interface c_2 {
    void a(Object state);
}
