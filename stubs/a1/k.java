// Stand-in for a WorkManager internal (WorkManager is not served here): compile-only.
// StartStopToken.
package a1;

public abstract class k {
}
