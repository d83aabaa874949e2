package app.bridge

import android.util.Log

import net.raldatix.rundellos.ui.home.HomeActivity

import app.home.status.StatusHelpers
import app.launch.ServiceConfigFactory
import auth.CredentialState
import backend.Credentials
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Checks whether the credential was adopted, continues on the main thread,
 *  and then reports the status when adoption succeeded while the local
 *  token check did not. */
internal class CredentialAdoptionSetup(
    private val activity: HomeActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    /**
     * adopted is true only when adoption returns OK while the local token check did not; any
     * exception leaves it false.
     */
    suspend fun run() {
        var adopted = false
        try {
            val localStatus = Credentials.localTokenStatus(activity.applicationContext)
            val adoptionStatus = Credentials.adoptCredential(activity.applicationContext)
            adopted = adoptionStatus == CredentialState.OK && localStatus != CredentialState.OK
        } catch (e: Exception) {
            Log.w("ExampleOsSetup", "credential adoption failed: " + e.javaClass.simpleName)
        }
        // onCredentialSyncDone always runs on the main thread, even after a failure.
        withContext(Dispatchers.Main) {
            activity.onCredentialSyncDone(adopted)
        }
        // The report is sent only after setup continues, and a failure is only logged.
        if (adopted) {
            try {
                StatusHelpers.reportPostUpdateStatus(activity.applicationContext, ServiceConfigFactory(0))
            } catch (e: Exception) {
                Log.w("ExampleOsSetup", "status report after adoption failed: " + e.javaClass.simpleName)
            }
        }
    }
}
