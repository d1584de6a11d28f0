package app.tasks

import app.schedule.ScheduleType
import app.service.RecordRepository
import app.time.DateTimeRepository
import app.trigger.NetworkTrigger
import app.trigger.TriggerType
import java.util.concurrent.Executor
import trigger.TriggerObserver

/**
 * Schedules the SDK's tasks: stores each in the scheduled-task table and arms its next run.
 * Event-based tasks are stored and wait for their triggers: the scheduler listens to the
 * triggers' data sources and, when one changes, runs them on [executor] ([onTriggered]).
 * Time-based tasks go to the job pipeline when they do not run in the SDK service and the device
 * has JobScheduler ([jobPipeline] not null), and to the alarm pipeline otherwise. The job
 * pipeline holds one job at a time, so it is armed for the earliest run of its tasks. Due runs go
 * to [taskExecutor].
 */
class TaskScheduler(
    private val taskRepository: RecordRepository,
    private val alarmPipeline: LongRunningPipeline,
    private val jobPipeline: LongRunningPipeline?,
    private val dateTimeRepository: DateTimeRepository,
    private val taskExecutor: TaskExecutor,
    private val executor: Executor,
) : TriggerObserver.Listener {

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
        if (scheduledTask.schedule.scheduleType == ScheduleType.EVENT_BASED) return listenToTriggers(scheduledTask)

        if (usesJobPipeline(scheduledTask)) {
            armJobPipeline(scheduledTask, now)
        } else {
            alarmPipeline.schedule(scheduledTask, scheduleFromNowTime)
        }
    }

    /**
     * Runs the stored time-based tasks that are due (the pipelines fire this when a run is due)
     * and arms again their next runs, then arms again the runs that are still to come, e.g. after
     * a reboot cleared the alarms, and listens again to the event-based tasks' triggers.
     * [triggerType] is what asked for it.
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
        eventBasedTasks().forEach { listenToTriggers(it) }
    }

    /**
     * A data source of the stored tasks' triggers changed: running tasks that it interrupts stop,
     * and the event-based tasks with an execution trigger on it run when all their execution
     * triggers match, they are not running yet, and their spacing delay since the last run is over.
     */
    override fun onTriggered(source: NetworkTrigger) = executor.execute {
        taskExecutor.interrupt(source)
        val running = taskRepository.getAll().map { (it as Task).name }
        for (task in eventBasedTasks().filter { task -> task.executeTriggers.any { it.triggerDataSource == source } }) {
            val sinceLastRun = dateTimeRepository.currentEpochMillis() - task.schedule.lastSuccessfulExecutionTime
            if (task.name in running || sinceLastRun < task.schedule.spacingDelay) continue
            if (!task.executeTriggers.all { it.matches(task) }) continue
            val next = taskExecutor.execute(task, source.trigger)
            if (next != null) schedule(next, false, source.trigger) else unschedule(task)
        }
    }

    /** Takes back the armed runs of every stored task; the tasks stay stored (the SDK paused). */
    fun cancelAll() {
        for (task in storedTasks()) {
            alarmPipeline.cancel(task)
            jobPipeline?.cancel(task)
            triggerSources(task).forEach { it.setListener(null) }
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
        // The sources that no other stored task waits on are no longer listened to.
        triggerSources(task).forEach { it.setListener(null) }
        eventBasedTasks().forEach { listenToTriggers(it) }
    }

    private fun triggerSources(task: Task) = (task.executeTriggers + task.interruptionTriggers).map { it.triggerDataSource }

    private fun listenToTriggers(task: Task) =
        triggerSources(task).filter { it.getListener() !== this }.forEach { it.setListener(this) }

    private fun eventBasedTasks(): List<Task> = taskRepository.getPending().filterIsInstance<Task>()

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
