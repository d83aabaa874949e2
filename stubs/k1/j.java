// Stand-in for a WorkManager internal (WorkManager is not served here): compile-only.
// SettableFuture.
package k1;

public abstract class j extends h_2 {
    public Object N;
}
