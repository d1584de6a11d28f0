package app.tasks

import app.schedule.ScheduleType
import app.service.RecordRepository
import app.time.DateTimeRepository
import app.trigger.TriggerType

/**
 * Schedules the SDK's tasks: stores each in the scheduled-task table and arms its next run.
 * Event-based tasks wait for their triggers and are only stored. Time-based tasks go to the job
 * pipeline when they do not run in the SDK service and the device has JobScheduler
 * ([jobPipeline] not null), and to the alarm pipeline otherwise. The job pipeline holds one job
 * at a time, so it is armed for the earliest run of its tasks. Due runs go to [taskExecutor].
 */
class TaskScheduler(
    private val taskRepository: RecordRepository,
    private val alarmPipeline: LongRunningPipeline,
    private val jobPipeline: LongRunningPipeline?,
    private val dateTimeRepository: DateTimeRepository,
    private val taskExecutor: TaskExecutor,
) {

    /**
     * Stores [task] and arms its next run. With [scheduleFromNowTime], or when the schedule was
     * never started, the schedule counts from now. [triggerType] is what asked for it.
     */
    fun schedule(task: Task, scheduleFromNowTime: Boolean, triggerType: TriggerType) {
        val now = dateTimeRepository.currentEpochMillis()
        val schedule = task.schedule.let {
            if (scheduleFromNowTime || it.scheduleExecutionTime == 0L) it.copy(scheduleExecutionTime = now) else it
        }
        val scheduledTask = task.copy(schedule = schedule.copy(triggerAt = schedule.nextRunTime()), scheduledAt = now)
        taskRepository.getTimestamp(scheduledTask)
        if (scheduledTask.schedule.scheduleType == ScheduleType.EVENT_BASED) return

        if (usesJobPipeline(scheduledTask)) {
            armJobPipeline(scheduledTask, now)
        } else {
            alarmPipeline.schedule(scheduledTask, scheduleFromNowTime)
        }
    }

    /**
     * Runs the stored time-based tasks that are due (the pipelines fire this when a run is due)
     * and arms again their next runs, then arms again the runs that are still to come, e.g. after
     * a reboot cleared the alarms. [triggerType] is what asked for it.
     */
    fun rescheduleTasks(triggerType: TriggerType) {
        for (task in timeBasedTasks().filter { it.schedule.triggerAt <= dateTimeRepository.currentEpochMillis() }) {
            val next = taskExecutor.execute(task, triggerType)
            if (next != null) schedule(next, false, triggerType) else unschedule(task)
        }
        val now = dateTimeRepository.currentEpochMillis()
        for (task in timeBasedTasks()) {
            if (!usesJobPipeline(task) && task.schedule.triggerAt > now) {
                alarmPipeline.schedule(task, false)
            }
        }
        armJobPipeline(null, now)
    }

    /** Takes back the armed runs of every stored task; the tasks stay stored (the SDK paused). */
    fun cancelAll() {
        for (task in storedTasks()) {
            alarmPipeline.cancel(task)
            jobPipeline?.cancel(task)
        }
    }

    /** Takes back every stored task: its armed runs and its row (the SDK stopped). */
    fun unscheduleAll() = storedTasks().forEach { unschedule(it) }

    /** Takes back the stored task named [taskName]. */
    fun unschedule(taskName: String) = storedTasks().filter { it.name == taskName }.forEach { unschedule(it) }

    private fun unschedule(task: Task) {
        alarmPipeline.unschedule(task)
        jobPipeline?.unschedule(task)
        taskRepository.lastIndexOf(task)
    }

    /** All scheduled tasks, time- and event-based. */
    private fun storedTasks(): List<Task> = taskRepository.getFailed().filterIsInstance<Task>()

    private fun usesJobPipeline(task: Task) = jobPipeline != null && !task.schedule.runInService

    private fun timeBasedTasks(): List<Task> = taskRepository.getCompleted().filterIsInstance<Task>()

    /** Arms the job for [task] or, when one comes earlier, for the earliest stored run to come. */
    private fun armJobPipeline(task: Task?, now: Long) {
        val pipeline = jobPipeline ?: return
        val upcoming = timeBasedTasks().filter { usesJobPipeline(it) && it.schedule.triggerAt > now }
        val next = (upcoming + listOfNotNull(task)).minByOrNull { it.schedule.triggerAt } ?: return
        pipeline.schedule(next, false)
    }
}
