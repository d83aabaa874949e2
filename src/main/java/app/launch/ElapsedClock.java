package app.launch;

import android.os.SystemClock;

import functions.ValueSource;

/** The launch debounce clock: milliseconds since boot, which never goes back. */
public final class ElapsedClock implements ValueSource {
    public static final ElapsedClock INSTANCE = new ElapsedClock();

    @Override
    public Object get() {
        return SystemClock.elapsedRealtime();
    }
}
