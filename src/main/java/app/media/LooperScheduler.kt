/*
 * Wraps a Handler bound to the given Looper, for posting work there.
 */
package app.media

import android.os.Handler
import android.os.Looper

class LooperScheduler(looper: Looper) {
    @JvmField
    val handler = Handler(looper)
}
