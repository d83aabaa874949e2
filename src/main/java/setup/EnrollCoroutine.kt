/*
 * Runs link enrollment on the IO dispatcher, keeping its blocking work off the main thread, and
 * returns its outcome.
 */
package setup

import enrollment.EnrollOutcome
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.raldatix.rundellos.ui.setup.SetupActivity

internal suspend fun SetupActivity.enrollCoroutine(link: SetupLink): EnrollOutcome =
    withContext(Dispatchers.IO) {
        enrollFromLink(this@enrollCoroutine, link)
    }
