package app.bridge;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

import norlelia.PreferenceStore;

/**
 * Main-thread hang detector: the main looper reports the start and end of each message it
 * dispatches, and a message that held the thread for 5 s or more is recorded as the pending hang
 * under "hang_watchdog"/"lastHang", which the next home status report sends.
 */
public final class HangWatchdog implements Printer {
    /** The history a hang report asks for. */
    public static final HangWatchdogConfig CONFIG = new HangWatchdogConfig(10, 30);

    private static final long HANG_MS = 5000L;

    private final Context context;
    private long dispatchStartedAt = -1L;

    private HangWatchdog(Context context) {
        this.context = context;
    }

    /** Watches the main looper; called once from the application's start. */
    public static void start(Context context) {
        Looper.getMainLooper().setMessageLogging(new HangWatchdog(context.getApplicationContext()));
    }

    @Override
    public void println(String line) {
        if (line.startsWith(">")) {
            dispatchStartedAt = SystemClock.uptimeMillis();
        } else if (line.startsWith("<") && dispatchStartedAt >= 0L) {
            long blockedMs = SystemClock.uptimeMillis() - dispatchStartedAt;
            dispatchStartedAt = -1L;
            if (blockedMs >= HANG_MS) {
                context.getSharedPreferences("hang_watchdog", Context.MODE_PRIVATE).edit()
                        .putString("lastHang", PreferenceStore.nowIso() + " main thread blocked " + blockedMs + " ms")
                        .apply();
            }
        }
    }
}
