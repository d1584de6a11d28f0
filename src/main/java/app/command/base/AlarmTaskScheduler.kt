/*
 * Schedules, replaces and cancels wall-clock alarms for tasks through AlarmManager. Every path
 * builds its PendingIntent with createPendingIntent, keyed by the hash of the task's pipeline
 * name, so schedule and cancel for the same name address the same alarm. On API 21 and later the
 * alarm fires a package-scoped broadcast carrying the converted task; below that it starts a
 * service asking for all tasks to be rescheduled. Failures on the API 31 path go to the crash
 * reporter instead of being thrown.
 */
package app.command.base

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import app.bundle.putEnumExtra
import app.core.DeviceSdk
import app.reporting.CrashReporter
import app.pipeline.PipelineTask
import app.results.BundleConverter
import app.tasks.Task
import app.tasks.LongRunningPipeline as TaskScheduler
import app.util.CommonUtils2
import app.util.PipelineBundleMapper
import com.raltatia.sdk.data.task.TaskSdkService

internal class AlarmTaskScheduler(
    context: Application,
    private val deviceSdk: DeviceSdk,
    private val alarmManager: AlarmManager,
    alarmManagerJobDataMapper: PipelineBundleMapper,
    private val commandBundleCreator: CommonUtils2,
    private val crashReporter: CrashReporter
) : TaskScheduler {

    private val context: Context = context
    private val jobDataMapper: BundleConverter<Bundle, PipelineTask> = alarmManagerJobDataMapper

    @SuppressLint("NewApi")
    override fun schedule(task: Task, scheduleFromNowTime: Boolean) {
        val intent = createPendingIntent(task, false)
        var triggerAt = task.schedule.triggerAt
        task.checkValid()

        // From API 31 exact alarms need permission; when canScheduleExactAlarms returns false or
        // throws, isAlarmSettable stays false and the inexact set is used.
        if (deviceSdk.isSdkAtLeast31()) {
            var isAlarmSettable = false
            try {
                isAlarmSettable = alarmManager.canScheduleExactAlarms()
                task.checkValid()
            } catch (e: Exception) {
                crashReporter.reportException(e)
            }

            try {
                if (isAlarmSettable) {
                    // RTC takes a wall-clock time in epoch milliseconds and does not wake a
                    // sleeping device.
                    alarmManager.setExact(AlarmManager.RTC, triggerAt, intent)
                } else {
                    alarmManager.set(AlarmManager.RTC, triggerAt, intent)
                }
            } catch (e: Exception) {
                crashReporter.reportException(e)
            }
        } else if (deviceSdk.sdkInt >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC, triggerAt, intent)
        } else {
            alarmManager.set(AlarmManager.RTC, triggerAt, intent)
        }
    }

    /**
     * cancel and unschedule behave the same: they build a PendingIntent with the same request code
     * and action that schedule uses, but with FLAG_CANCEL_CURRENT, then cancel both the
     * PendingIntent and its alarm.
     */
    override fun cancel(task: Task) {
        task.checkValid()
        val intent = createPendingIntent(task, true)

        intent.cancel()
        alarmManager.cancel(intent)
    }

    override fun unschedule(task: Task) {
        task.checkValid()
        val intent = createPendingIntent(task, true)

        intent.cancel()
        alarmManager.cancel(intent)
    }

    @SuppressLint("InlinedApi")
    fun createPendingIntent(task: Task, cancelIfExists: Boolean): PendingIntent {
        val pipelineTask = PipelineTask(task)
        // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent and replaces its extras, so
        // rescheduling a task updates its data; FLAG_IMMUTABLE is added from API 23.
        val flags =
            (if (cancelIfExists) PendingIntent.FLAG_CANCEL_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT) or (
                    if (deviceSdk.isSdkAtLeast23()) PendingIntent.FLAG_IMMUTABLE else 0)

        // Tasks whose names have equal hashes share one request code, so scheduling the second one
        // replaces the first one's alarm.
        val requestCode = pipelineTask.name.hashCode()
        return if (deviceSdk.isSdkAtLeast21()) {
            val intent = Intent("com.raltatia.sdk.data.receiver.ALARM_PIPELINE").setPackage(context.packageName)
            val dataString = jobDataMapper.convert(pipelineTask)
            intent.putExtra(
                "com.raltatia.sdk.data.receiver.SDK_INTENT_EXTRA_PIPELINE_DATA",
                dataString
                )
            PendingIntent.getBroadcast(
                context,
                requestCode,
                intent,
                flags,
                )
        } else {
            val bundle = Bundle()
            bundle.putEnumExtra("EXECUTION_TYPE", TaskCommand.RESCHEDULE_TASKS)
            val intent = TaskSdkService.storeAndStartService(context, bundle)

            PendingIntent.getService(context, requestCode, intent, flags)
        }
    }
}
