package timing;

import java.util.concurrent.TimeUnit;

public final class Durations {

    private Durations() {
    }

    /** A timeout in whole milliseconds, for OkHttp's builder: not negative, not over Integer.MAX_VALUE, and not rounded to 0. */
    public static int toDuration(long duration, TimeUnit unit) {
        if (duration < 0) {
            throw new IllegalStateException("timeout < 0");
        }
        long millis = unit.toMillis(duration);
        if (millis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("timeout too large.");
        }
        if (millis == 0 && duration > 0) {
            throw new IllegalArgumentException("timeout too small.");
        }
        return (int) millis;
    }
}
