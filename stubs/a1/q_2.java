// Stand-in for a WorkManager internal (WorkManager is not served here): compile-only.
// WorkerWrapper.
package a1;

public abstract class q_2 {
    public k1.j c0;
}
