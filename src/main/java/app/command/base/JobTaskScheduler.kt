/*
 * Schedules a single one-off JobScheduler job that runs LongRunningJobService at a task's trigger
 * time. Each schedule cancels and replaces the job under a fixed id, so only the latest task is
 * pending; cancel and unschedule clear every job of the calling app.
 */
package app.command.base

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.os.Build
import android.os.Bundle
import app.core.DeviceSdk
import app.core.ServiceLocator
import app.reporting.CrashReporter
import app.pipeline.PipelineTask
import app.results.BundleConverter
import app.tasks.Task
import app.tasks.LongRunningPipeline as TaskScheduler
import com.raltatia.sdk.data.task.LongRunningJobService

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
internal abstract class JobTaskScheduler(
    private val deviceSdk: DeviceSdk,
    private val jobScheduler: JobScheduler,
    private val jobSchedulerTaskMapper: BundleConverter<Bundle, PipelineTask>,
    private val crashReporter: CrashReporter
) : TaskScheduler {

    @SuppressLint("NewApi")
    override fun schedule(task: Task, scheduleFromNowTime: Boolean) {
        task.checkValid()

        val jobId = 1122115566
        // The cast means schedule only works when the instance is a DefaultJobTaskScheduler; any
        // other subclass gets a ClassCastException here.
        val jobComponent = ComponentName((this as DefaultJobTaskScheduler).context, LongRunningJobService::class.java)

        val pipelineTask = PipelineTask(task)
        val dataString = jobSchedulerTaskMapper.convert(pipelineTask)
        var triggerAt = task.schedule.triggerAt
        ServiceLocator.instance.dateTimeRepository().run {
            val currentTime = System.currentTimeMillis()
            var relativeDelayMillis = triggerAt - currentTime

            // if this is negative, it means task was already supposed to be executed sometime in the past, so we schedule it immediately instead.
            if (relativeDelayMillis < 0) {
                relativeDelayMillis = 0
            }

            jobScheduler.cancel(jobId)

            val jobBuilder = JobInfo.Builder(jobId, jobComponent).apply {
                // A delay of 0 sets no latency; for example a trigger 60000 ms ahead gives latency
                // 60000 and deadline 63000, while a past trigger gives deadline 3000.
                if (relativeDelayMillis > 0) {
                    setMinimumLatency(relativeDelayMillis)
                }

                setOverrideDeadline(relativeDelayMillis + 3000)
                // The job is not kept across reboots.
                setPersisted(false)

                // Extras.
                if (deviceSdk.isSdkAtLeast26()) {
                    // Transient extras exist only from API 26; below it the job carries no task
                    // data.
                    setTransientExtras(dataString)
                }
            }

            val exitCode = jobScheduler.schedule(jobBuilder.build())
            task.checkValid()

            if (exitCode == JobScheduler.RESULT_FAILURE) {
                val log = "Error scheduling in base execution pipeline - $exitCode"
                crashReporter.reportMessage(log)
            }
        }
    }

    override fun cancel(task: Task) {
        jobScheduler.cancelAll()
    }

    override fun unschedule(task: Task) {
        jobScheduler.cancelAll()
    }
}
