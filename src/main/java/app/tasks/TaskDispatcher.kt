/*
 * Ends and restarts tasks across two pipelines, a long-running pipeline and the task repository,
 * and keeps the network-intensive flag in step. finish cancels the task on both pipelines and
 * clears the flag. It stops the long-running pipeline when no other constrained task remains, and
 * only then deletes the stored task, since that count relies on the task still being stored.
 */
package app.tasks

import app.command.base.AlarmTaskScheduler
import app.command.base.ShortPipeline
import app.service.TaskRepository

internal class TaskDispatcher(
    shortPipeline: ShortPipeline,
    longPipeline: AlarmTaskScheduler,
    val longRunningPipeline: LongRunningPipeline,
    val executionChecker: ExecutionChecker,
    val taskRepository: TaskRepository,
    val networkTrafficRepository: NetworkTrafficRepository
) {

    /**
     * Both are held as LongRunningPipeline, so finish and reschedule cancel and schedule on them
     * alike.
     */
    val shortPipeline: LongRunningPipeline = shortPipeline
    val longPipeline: LongRunningPipeline = longPipeline

    fun markScheduled(task: Task) {
        if (task.isNetworkIntensive) {
            task.refresh()
            networkTrafficRepository.networkIntensiveTaskRunning.set(true)
        }
    }

    fun finish(task: Task) {
        task.refresh()
        shortPipeline.cancel(task)
        longPipeline.cancel(task)

        if (task.isNetworkIntensive) {
            task.refresh()
            networkTrafficRepository.networkIntensiveTaskRunning.set(false)
        }

        if (task.schedule.requiresLongRunningPipeline()) {
            // The finishing task is still stored, so a count of one means it was the last one.
            val constrainedCount = taskRepository.getRunningTasks().count { (it as Task).schedule.requiresLongRunningPipeline() }

            task.refresh()
            if (constrainedCount == 1) {
                task.refresh()
                longRunningPipeline.cancel(task)
            }
        } else {
            task.refresh()
        }

        taskRepository.deleteRunningTask(task)
    }

    fun reschedule(task: Task): Task {
        task.refresh()
        // The copy has no scheduledAt and state READY, and it is saved before either pipeline gets
        // it.
        val rescheduledTask = task.copy(scheduledAt = null).apply {
            state = TaskState.READY
        }.copy(state = TaskState.READY)

        taskRepository.updateScheduledTask(rescheduledTask)
        shortPipeline.schedule(rescheduledTask)
        longPipeline.schedule(rescheduledTask)

        return rescheduledTask
    }
}
