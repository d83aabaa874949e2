// Stand-in for a WorkManager internal (WorkManager is not served here): compile-only.
// ListenableFuture.
package k1;

public abstract class h_2 implements java.util.concurrent.Future {
}
