// Stand-in for a WorkManager internal (WorkManager is not served here): compile-only.
// ConstraintListener.
package f1;

public interface c_2 {
    void a(Object state);
}
