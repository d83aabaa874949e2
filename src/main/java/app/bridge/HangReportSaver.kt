/*
 * Called from a coroutine, save suspends while the repository runs on the IO dispatcher, then
 * resumes on the caller's dispatcher to act on the returned status.
 */
package app.bridge

import android.content.Context

import org.json.JSONObject

import app.home.status.StatusHelpers
import backend.HangReportRepository
import backend.ReportStored
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Saves a hang report on the IO dispatcher. Once the report is stored, the
 *  reported value is remembered in the watchdog preferences; otherwise the
 *  last status is cleared. */
internal class HangReportSaver(
    private val repository: HangReportRepository,
    private val config: HangWatchdogConfig,
    private val context: android.content.Context,
    private val reportValue: String?,
    private val reportKey: String,
    private val payload: JSONObject,
    private val force: Boolean,
) {
    suspend fun save() {
        val status = withContext(
            Dispatchers.IO,
        ) {
            // force and both range limits from config are passed through unchanged, and the
            // payload is sent as its JSON text.
            repository.saveHangReport(
                reportKey,
                reportValue,
                payload.toString(),
                force,
                config.rangeMinutes,
                config.rangeEvents,
            )
        }
        // Any result other than ReportStored also skips the preference write.
        if (status !is ReportStored) {
            StatusHelpers.lastStatus = null
            return
        }
        // commit writes synchronously on the calling thread, and a failure is ignored.
        if (reportValue != null) {
            try {
                context.applicationContext
                    .getSharedPreferences("hang_watchdog", Context.MODE_PRIVATE)
                    .edit()
                    .putString("lastHangReportedValue", reportValue)
                    .commit()
            } catch (e: Exception) {
            }
        }
    }
}
