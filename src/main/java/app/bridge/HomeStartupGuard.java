package app.bridge;

/** The startup store as the home screen names it, with the process-wide first-creation flag. */
public final class HomeStartupGuard {
    public static final StartupMetrics INSTANCE = StartupMetrics.INSTANCE;

    /** Set by the first HomeActivity created in this process, under the INSTANCE lock. */
    public static boolean started;

    private HomeStartupGuard() {
    }
}
