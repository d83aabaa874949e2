/*
 * Builds the report body and posts it on the IO dispatcher. Back on the caller's dispatcher, it
 * either clears the last-status marker or saves the pending hang with the body that was sent.
 * invoke is the coroutine entry point and runs report directly in the continuation it is given.
 */
package app.bridge

import android.content.Context
import android.util.Log

import org.json.JSONObject

import api.ApiSuccess
import app.api.ApiCalls
import app.api.ApiSession
import app.home.status.StatusHelpers
import app.update.ReleaseInfo
import backend.HangReportRepository
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends one home status report, launched by StatusHelpers.reportHomeStatus. A pending hang goes
 * with it and is then saved as a hang report, which marks it reported. A report that fails clears
 * StatusHelpers.lastStatus, so the next call sends again.
 */
class HomeStatusReportJob(
    private val session: ApiSession,
    private val release: ReleaseInfo?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val context: Context,
    private val hang: String?,
    private val version: String,
    private val musicStatus: JSONObject?,
    private val foreground: Boolean,
) : (CoroutineScope, Continuation<Unit>) -> Any? {

    /**
     * The suspend block runs at once on the current thread. The caller gets report's result, or
     * the suspended marker if report has to wait.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? =
        (suspend { report() }).startCoroutineUninterceptedOrReturn(completion)

    private suspend fun report() {
        val request = HomeStatusRequest(version, context, foreground, release, musicStatus, hang, 0)
        val body = withContext(Dispatchers.IO) {
            try {
                val body = request.invoke()
                // The body is kept only when the post returns ApiSuccess. Any other result, or an
                // exception while building or posting, yields null.
                if (ApiCalls.post(context, session) { body } is ApiSuccess) body else null
            } catch (e: Exception) {
                Log.w("HomeOsHomeStatus", "home status report failed: " + e.javaClass.simpleName)
                null
            }
        }
        // Clearing lastStatus means the next call cannot treat this failed report as already sent.
        if (body == null) {
            StatusHelpers.lastStatus = null
            return
        }
        if (hang != null) {
            // This is reached only after a successful send, so a hang is never saved with a report
            // that failed.
            HangReportSaver(HangReportRepository(session), HangWatchdog.CONFIG, context, hang, "lastHang", body, false).save()
        }
    }
}
