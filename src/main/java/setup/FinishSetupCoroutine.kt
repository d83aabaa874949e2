/*
 * Refreshes and redraws setup, then checks for a saved token. With one it clears the resume flag
 * and enables wake listening; without one it shows the not-enrolled text and posts a follow-up
 * step.
 */
package setup

import net.raldatix.rundellos.R
import net.raldatix.rundellos.ui.setup.SetupActivity
import util.AndroidCompat

internal suspend fun SetupActivity.finishSetupCoroutine() {
    refreshState()
    render()
    val store = enrollmentManager.store
    val token = store.savedToken()
    if (token != null) {
        // Already enrolled: drop the pending resume and start listening right away.
        wakePrefs.preferences.edit().putBoolean("resume_after_enrollment", false).apply()
        AndroidCompat.enableWakeListening(this)
        statusMessage = null
    } else {
        statusMessage = getString(R.string.setup_not_enrolled)
        binding.root.post(SetupRunnable(this, 2))
    }
    renderStatus()
}
