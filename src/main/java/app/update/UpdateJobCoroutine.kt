/*
 * Waits for the update job, if one was given, then reports the post-update status and finishes the
 * job without asking for a reschedule.
 */
package app.update

import android.app.job.JobParameters
import app.home.status.StatusHelpers
import app.launch.ServiceConfigFactory
import net.raldatix.rundellos.update.UpdateJobService
import kotlinx.coroutines.Job

internal suspend fun updateJob(
    updater: Job?,
    service: UpdateJobService,
    parameters: JobParameters,
) {
    updater?.join()
    StatusHelpers.reportPostUpdateStatus(service.applicationContext, ServiceConfigFactory(0))
    service.jobFinished(parameters, false)
}
