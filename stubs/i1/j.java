// Stand-in for a WorkManager internal (WorkManager is not served here): compile-only.
// WorkGenerationalId.
package i1;

public abstract class j {
}
