// Stand-in for a WorkManager internal (WorkManager is not served here): compile-only.
// ConstraintTracker.
package g1;

public abstract class f {
    public Object e;
}
