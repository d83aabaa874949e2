// Stand-in for a WorkManager internal (WorkManager is not served here): compile-only.
// AbstractFuture's cancellation value.
package k1;

public abstract class a_2 {
}
