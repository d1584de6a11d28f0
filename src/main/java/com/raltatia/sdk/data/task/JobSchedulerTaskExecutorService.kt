/*
 * storeAndUseJobScheduler schedules an immediate job that carries a bundle as its transient
 * extras. When the system starts the job, onStartJob attaches the application and turns
 * EXECUTION_TYPE into a TaskCommand. It then hands that command to the command processor, which
 * calls jobFinished once the command completes. The JobParameters travel in JobCommandParameters
 * so that completion knows which job to finish.
 */
package com.raltatia.sdk.data.task

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import app.command.base.CommandProcessor
import app.command.base.TaskCommand
import app.core.AppContainer

/**
 * The SDK's JobService: runs the command that the job's EXECUTION_TYPE names. A later command of
 * the same type replaces one still pending.
 */
class JobSchedulerTaskExecutorService : JobService() {

    private val commandProcessor = object : CommandProcessor<JobCommandParameters>(AppContainer.instance) {
        override fun onCommandCompleted(commandParameters: JobCommandParameters) {
            // false: a completed command is not rescheduled by the system.
            jobFinished(commandParameters.jobParameters, false)
        }
    }

    override fun onStartJob(params: JobParameters): Boolean {
        val bundle = params.transientExtras
        AppContainer.instance.attachApplication(application)
        val command = bundle.getString("EXECUTION_TYPE")?.let { TaskCommand.valueOf(it) }
        commandProcessor.executeCommand(command, JobCommandParameters(bundle, params))
        // True keeps the job alive until jobFinished; a bundle without EXECUTION_TYPE returns
        // false and ends the job now.
        return command != null
    }

    override fun onStopJob(params: JobParameters) = false

    class JobCommandParameters(bundle: Bundle, val jobParameters: JobParameters) : CommandProcessor.CommandParameters(bundle)

    companion object {
        private const val JOB_ID_BASE = 1122110000

        /** Schedules a job that runs at once with [bundle] as its transient extras. */
        @JvmStatic
        fun storeAndUseJobScheduler(context: Context, bundle: Bundle) {
            val command = TaskCommand.valueOf(bundle.getString("EXECUTION_TYPE")!!)
            // Each command type gets its own job id, the base plus command.id (id 3 gives
            // 1122110003).
            val job = JobInfo.Builder(JOB_ID_BASE + command.id, ComponentName(context, JobSchedulerTaskExecutorService::class.java))
                .setOverrideDeadline(0)
                .setTransientExtras(bundle)
                .build()
            (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).schedule(job)
        }
    }
}
