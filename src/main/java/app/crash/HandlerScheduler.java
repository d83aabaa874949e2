package app.crash;

import android.os.Handler;

/**
 * kotlinx.coroutines.android.HandlerContext, the coroutine dispatcher over a Handler: its delayed
 * resumes are posted to handler, and their cancellers remove them from it.
 */
public final class HandlerScheduler {
    public final Handler handler;

    public HandlerScheduler(Handler handler) {
        this.handler = handler;
    }
}
