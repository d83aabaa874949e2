package app.bridge;

/** The startup store as the setup page client names it. */
public final class StartupTracker {
    public static final StartupMetrics INSTANCE = StartupMetrics.INSTANCE;

    private StartupTracker() {
    }
}
