package app.bridge;

/** The startup store as the home screen reads it: a recorded package replacement blocks restoring saved state. */
public class PackageHealthStore {
    public final StartupPrefs values;

    public PackageHealthStore(StartupPrefs values) {
        this.values = values;
    }
}
