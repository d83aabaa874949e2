package app.bridge;

/**
 * The startup store with this process's flags: the pair-page and home timings are recorded once per
 * process. Callers lock on it for each read-modify-write.
 */
public final class StartupState extends PackageHealthStore {
    public final StartupPrefs prefs;
    public boolean pairPageRecorded;
    public boolean homeRecorded;

    public StartupState(StartupPrefs prefs) {
        super(prefs);
        this.prefs = prefs;
    }

    /** A timing counts when it is not negative and under ten minutes. */
    public static boolean isPlausible(long ms) {
        return ms >= 0L && ms < 600000L;
    }
}
