package setup

import kotlinx.coroutines.launch
import net.raldatix.rundellos.ui.setup.SetupActivity

/** Setup's posted steps: kind 1 re-reads and shows the setup state and moves on; kind 2 opens pairing. */
class SetupRunnable(private val activity: SetupActivity, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> activity.scope.launch { activity.advanceSetupCoroutine() }
            else -> activity.openPairing()
        }
    }
}
