package com.raltatia.sdk.data.task

import android.app.job.JobParameters
import android.app.job.JobService
import android.os.Bundle
import app.bundle.putEnumExtra
import app.command.base.TaskCommand

/**
 * The job that the job pipeline arms for a task's next run. When it starts it hands the SDK a
 * reschedule command, as the alarm pipeline does below API 21, and finishes.
 */
class LongRunningJobService : JobService() {

    override fun onStartJob(params: JobParameters): Boolean {
        val bundle = Bundle()
        bundle.putEnumExtra("EXECUTION_TYPE", TaskCommand.RESCHEDULE_TASKS)
        JobSchedulerTaskExecutorService.storeAndUseJobScheduler(this, bundle)
        return false
    }

    override fun onStopJob(params: JobParameters): Boolean = false
}
