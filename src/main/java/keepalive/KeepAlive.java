/*
 * Keeps the CPU running through a partial wake lock taken at construction and held, with no
 * timeout, until release.
 */
package keepalive;

import android.content.Context;
import android.os.PowerManager;

/** A partial wake lock held for a named holder until released. */
public final class KeepAlive {

    public final PowerManager.WakeLock wakeLock;

    public KeepAlive(Context context, String tag) {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        this.wakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "rundellos:" + tag);
        this.wakeLock.setReferenceCounted(false);
        this.wakeLock.acquire();
    }

    public final void release(String holder) {
        // The isHeld check makes repeat calls do nothing; the lock is not reference counted, so
        // one release frees it.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
