/*
 * Refreshes setup state, redraws the screen, then moves to the next step.
 */
package setup

import net.raldatix.rundellos.ui.setup.SetupActivity

internal suspend fun SetupActivity.advanceSetupCoroutine() {
    refreshState()
    render()
    advance()
}
