/*
 * Starts UpdateManager, begins an automatic pass and runs updateJob with it on a background IO
 * scope.
 */
package net.raldatix.rundellos.update

import android.app.job.JobParameters
import android.app.job.JobService
import app.update.UpdateManager
import app.update.updateJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** The periodic update job (id 7310): one automatic update pass, then the status report. */
class UpdateJobService : JobService() {
	/**
	 * SupervisorJob keeps one failed launch from cancelling the whole scope.
	 */
	private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

	override fun onStartJob(params: JobParameters): Boolean {
		UpdateManager.start(this)
		val updater = UpdateManager.startAutomaticPass(false)
		scope.launch { updateJob(updater, this@UpdateJobService, params) }
		return true
	}

	/**
	 * Returning false asks the system not to reschedule a stopped job.
	 */
	override fun onStopJob(params: JobParameters): Boolean = false
}
