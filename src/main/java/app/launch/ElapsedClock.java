package app.launch;

import android.os.SystemClock;

import kotlin.jvm.functions.Function0;

/** The launch debounce clock: milliseconds since boot, which never goes back. */
public final class ElapsedClock implements Function0 {
    public static final ElapsedClock INSTANCE = new ElapsedClock();

    @Override
    public Object invoke() {
        return SystemClock.elapsedRealtime();
    }
}
