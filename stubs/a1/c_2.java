// Stand-in for a WorkManager internal (WorkManager is not served here): compile-only.
// ExecutionListener.
package a1;

public interface c_2 {
    void b(i1.j workId, boolean needsReschedule);
}
