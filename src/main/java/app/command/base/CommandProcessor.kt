/*
 * Turns a TaskCommand plus a Bundle of arguments into a command object, runs it on the service
 * locator's executor, then calls the subclass's onCommandCompleted with the same parameters.
 * executeCommand reads the arguments on the caller's thread; only the command's run and the
 * completion callback happen on the executor thread. Subclasses supply the parameter type wrapping
 * the Bundle and decide what completion means.
 */
package app.command.base

import android.os.Bundle
import android.os.Looper
import app.bundle.logToString as toLogString
import app.command.CancelTaskCommand
import app.command.InitialiseSdkCommand
import app.command.PauseSdkCommand
import app.command.RescheduleTaskCommand as RescheduleTasksCommand
import app.command.RestoreSdkCommand
import app.command.ResumeSdkCommand
import app.command.ScheduleTaskCommand as ScheduleTasksCommand
import app.command.SetAppVisibilityCommand
import app.command.SetConsentCommand
import app.command.StartSdkCommand
import app.command.StopSdkCommand
import app.command.base.Task as Command
import app.core.ServiceLocator
import app.schedule.TaskSchedule

abstract class CommandProcessor<T : CommandProcessor.CommandParameters>(serviceLocator: ServiceLocator) {

    private val serviceLocator: ServiceLocator = serviceLocator

    abstract class CommandParameters(val bundle: Bundle)

    fun executeCommand(taskCommand: TaskCommand?, commandParameters: T) {
        val data = commandParameters.bundle

        /**
         * A null command only logs the bundle and returns; onCommandCompleted is not called for
         * it.
         */
        if (taskCommand == null) {
            data.toLogString()
            return
        }

        /**
         * Commands not listed below fall to the empty branch, which runs nothing and does not call
         * onCommandCompleted.
         */
        when (taskCommand) {
            TaskCommand.INITIALISE_SDK -> {
                val apiKey = data.getString("API_KEY", "") ?: ""
                // A missing or empty API_KEY is reported and completed at once on the calling
                // thread, with no command run.
                if (apiKey.isEmpty()) {
                    serviceLocator.crashReporter()
                        .reportMessage("Api key is empty")
                    onCommandCompleted(commandParameters)
                } else {
                    val initialiseSdkCommand = InitialiseSdkCommand(serviceLocator, apiKey)
                    runCommandAsync(commandParameters, initialiseSdkCommand)
                }
            }
            // INITIALISE_TASKS and START_MONITORING both start the SDK.
            TaskCommand.INITIALISE_TASKS, TaskCommand.START_MONITORING -> {
                val startSdkCommand = StartSdkCommand(serviceLocator)
                runCommandAsync(commandParameters, startSdkCommand)
            }
            TaskCommand.STOP_MONITORING -> {
                val stopSdkCommand = StopSdkCommand(serviceLocator)
                runCommandAsync(commandParameters, stopSdkCommand)
            }
            TaskCommand.SCHEDULE_TASK -> {
                // getLong yields 0 when SCHEDULE_TASK_ID is absent, and the string arguments fall
                // back to empty; the schedule is always TaskSchedule.DEFAULT, whatever the bundle
                // holds.
                val scheduleTaskTaskId = data.getLong("SCHEDULE_TASK_ID")
                val scheduleTaskType = data.getString("SCHEDULE_TASK_TYPE", "") ?: ""
                val scheduleJobName = data.getString("SCHEDULE_JOB_NAME", "") ?: ""
                val scheduleTaskNameOverride = data.getString("TASK_NAME_OVERRIDE", "") ?: ""
                val scheduleTasksCommand = ScheduleTasksCommand(
                    serviceLocator,
                    scheduleTaskTaskId,
                    scheduleTaskType,
                    scheduleJobName,
                    TaskSchedule.DEFAULT,
                    scheduleTaskNameOverride
                )
                runCommandAsync(commandParameters, scheduleTasksCommand)
            }
            TaskCommand.RESCHEDULE_TASKS -> {
                val rescheduleTasksCommand = RescheduleTasksCommand(serviceLocator)
                runCommandAsync(commandParameters, rescheduleTasksCommand)
            }
            TaskCommand.SET_CONSENT -> {
                // A bundle without CONSENT_GIVEN passes false to SetConsentCommand.
                val consentGiven = data.getBoolean("CONSENT_GIVEN", false)
                val setConsentCommand = SetConsentCommand(serviceLocator, consentGiven)
                runCommandAsync(commandParameters, setConsentCommand)
            }
            TaskCommand.ENABLE_SDK -> {
                val resumeSdkCommand = ResumeSdkCommand(serviceLocator)
                runCommandAsync(commandParameters, resumeSdkCommand)
            }
            TaskCommand.DISABLE_SDK -> {
                val pauseSdkCommand = PauseSdkCommand(serviceLocator)
                runCommandAsync(commandParameters, pauseSdkCommand)
            }
            TaskCommand.SET_APP_VISIBLE -> {
                val isAppVisible = data.getBoolean("APP_VISIBLE", false)
                val setAppVisibilityCommand = SetAppVisibilityCommand(serviceLocator, isAppVisible)
                runCommandAsync(commandParameters, setAppVisibilityCommand)
            }
            TaskCommand.POKE_SDK_AFTER_UPGRADE -> {
                val restoreSdkCommand = RestoreSdkCommand(serviceLocator)
                runCommandAsync(commandParameters, restoreSdkCommand)
            }
            TaskCommand.STOP_TASK -> {
                // An absent TASK_NAME gives an empty name to CancelTaskCommand.
                val name = data.getString("TASK_NAME", "") ?: ""
                val cancelTaskCommand = CancelTaskCommand(serviceLocator, name)
                runCommandAsync(commandParameters, cancelTaskCommand)
            }
            else -> {
                // No op.
            }
        }
    }

    /**
     * Executor threads may be reused and have no Looper; Looper.prepare runs only when one is
     * missing, because preparing twice on one thread throws, and it lets commands that need a
     * Looper run. If task.run throws, onCommandCompleted is not reached.
     */
    private fun runCommandAsync(commandParameters: T, task: Command) {
        serviceLocator.executor().execute {
            if (Looper.myLooper() == null) {
                Looper.prepare()
            }

            task.run()

            onCommandCompleted(commandParameters)
        }
    }

    /**
     * Called once for each command that reaches completion: on the executor thread, or on the
     * caller's thread in the empty-API-key case.
     */
    protected abstract fun onCommandCompleted(commandParameters: T)
}
