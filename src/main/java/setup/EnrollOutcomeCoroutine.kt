/*
 * Runs enrollment for a setup link under a 20-second limit and turns the result into screen state.
 * Failures set a message and stop. Success copies the saved token into the web cookie store,
 * handles a pending resume flag once, and may finish setup automatically.
 */
package setup

import android.util.Log
import android.webkit.CookieManager
import enrollment.AlreadyEnrolled
import enrollment.Enrolled
import enrollment.NoNetwork
import enrollment.NotSaved
import enrollment.Refused
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withTimeoutOrNull
import net.raldatix.rundellos.ui.setup.SetupActivity
import util.AndroidCompat
import auth.TrustedOrigins
import server.ServerRegistry

internal suspend fun SetupActivity.enrollOutcomeCoroutine(link: SetupLink) {
    try {
        // withTimeoutOrNull yields null after 20000 ms instead of throwing, so a timeout gets the
        // same message as NoNetwork.
        val outcome = withTimeoutOrNull(20000) {
            enrollCoroutine(link)
        }
        if (outcome == null) {
            Log.i("RaldatixOsSetup", "setup link: enroll outcome=timeout")
            message = "Can’t reach Raldatix. Check the connection and try again."
            render()
            return
        }
        Log.i(
            "RaldatixOsSetup",
            "setup link: enroll outcome=" + when (outcome) {
                is Enrolled -> "enrolled"
                is AlreadyEnrolled -> "already-enrolled"
                // NoNetwork is matched by equality as a single object; this when has no else, so
                // each outcome kind must be listed here.
                NoNetwork -> "no-network"
                is Refused -> "refused"
                is NotSaved -> "not-saved"
            },
        )
        // Every outcome other than a fresh or existing enrollment sets its message and returns
        // before the token is handed on.
        if (outcome !is Enrolled && outcome !is AlreadyEnrolled) {
            if (outcome == NoNetwork) {
                message = "Can’t reach Raldatix. Check the connection and try again."
                render()
            } else if (outcome is Refused) {
                message = "Enrollment could not be completed: " + outcome.reason
                render()
            } else if (outcome is NotSaved) {
                diagnostics.markDiagnostic("enroll-not-saved")
                message = "Enrollment reached Raldatix OS but could not be saved on this phone (" + outcome.reason + "). Tap Pair this phone and try again."
                render()
            }
            return
        }
        // Hand the saved token to the web views' cookie store.
        TrustedOrigins.applyToken(
            CookieManager.getInstance(),
            ServerRegistry.INSTANCE.knownServers(this@enrollOutcomeCoroutine),
            enrollmentManager.store.savedToken(),
        )
        // A fresh enrollment clears any earlier error text; an existing one reports which server
        // and device name were kept.
        message = if (outcome is AlreadyEnrolled) {
            "Already enrolled with " + outcome.info.server + " as " + outcome.info.deviceName + " -- kept this phone's existing enrollment."
        } else {
            null
        }
        render()
        val resumePending = wakePrefs.preferences.getBoolean("resume_after_enrollment", false)
        if (resumePending) {
            // The flag is cleared before listening is turned on, so the resume runs only once.
            wakePrefs.preferences.edit().putBoolean("resume_after_enrollment", false).apply()
            if (canListen()) {
                AndroidCompat.enableWakeListening(this@enrollOutcomeCoroutine)
            }
            updateListenState()
            binding.root.post(SetupRunnable(this@enrollOutcomeCoroutine, 1))
        }
        if ((link as TokenSetupLink).autoFinish) {
            finishSetup()
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine stops instead of showing an enrollment error.
        throw e
    } catch (e: Exception) {
        Log.w("RaldatixOsSetup", "setup link: enroll failed class=" + e.javaClass.simpleName)
        diagnostics.markDiagnostic("enroll-failed")
        message = "Enrollment failed on this phone (" + e::class.java.simpleName + "). Try again."
        render()
    }
}
