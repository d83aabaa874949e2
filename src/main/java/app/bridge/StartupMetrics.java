package app.bridge;

import android.content.Context;
import android.os.SystemClock;

/**
 * Cold-start metrics, one store per process over the "startup_metrics" preferences: the times from
 * process start to the pairing screen, the pair page and home, the time from a package replacement
 * to the first page, and the pending replacement itself (elapsed realtime).
 */
public final class StartupMetrics {
    public static final StartupMetrics INSTANCE = new StartupMetrics();

    private StartupState state;

    private StartupMetrics() {
    }

    public synchronized StartupState stateFor(Context context) {
        if (state == null) {
            state = new StartupState(new StartupPrefs(
                    context.getApplicationContext().getSharedPreferences("startup_metrics", Context.MODE_PRIVATE)));
        }
        return state;
    }

    public PackageHealthStore store(Context context) {
        return stateFor(context);
    }

    public StartupTimesMs timesFor(Context context) {
        StartupState current = stateFor(context);
        synchronized (current) {
            StartupPrefs prefs = current.prefs;
            return new StartupTimesMs(prefs.getLong("coldStartToPairMs"), prefs.getLong("coldStartToPairPageMs"),
                    prefs.getLong("coldStartToHomeMs"), prefs.getLong("postUpdateStartMs"));
        }
    }

    public ColdStartTimings readTimings(Context context) {
        return timesFor(context);
    }

    /** One line of the recorded timings; it changes whenever one of them does. */
    public String describe(Context context) {
        ColdStartTimings t = readTimings(context);
        return "pair=" + t.toPairMs + " pairPage=" + t.toPairPageMs + " home=" + t.toHomeMs
                + " postUpdate=" + t.postUpdateStartMs;
    }

    /** Records that the package was just replaced; the first page finished afterwards consumes it. */
    public void markPackageReplaced(Context context) {
        StartupState current = stateFor(context);
        synchronized (current) {
            current.prefs.put("packageReplacedAtMs", SystemClock.elapsedRealtime());
        }
    }
}
