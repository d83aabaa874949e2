// Stand-in for CameraX's Threads/Logger helpers (CameraX is not served here).
package app.home.status;

import android.os.Looper;
import android.util.Log;

public abstract class e_2 {
    /** Threads.checkMainThread. */
    public static void f() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }

    /** Logger.w. */
    public static void n(String tag, String message) {
        Log.w(tag, message);
    }
}
