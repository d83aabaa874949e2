/*
 * Loads the setup link on the IO dispatcher and returns what loadSetupLink gives.
 */
package setup

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.raldatix.rundellos.ui.setup.SetupActivity

internal suspend fun SetupActivity.setupLinkCoroutine() =
    withContext(Dispatchers.IO) {
        loadSetupLink(this@setupLinkCoroutine)
    }
