package app.bridge

import android.os.SystemClock

/** The chooser's clock: milliseconds since boot, read when the tiles were last shown. */
internal object ChooserClock : () -> Long {
    override fun invoke(): Long = SystemClock.elapsedRealtime()
}
