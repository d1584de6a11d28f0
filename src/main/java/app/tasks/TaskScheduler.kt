package app.tasks

import app.schedule.ScheduleType
import app.service.TaskRepository
import app.time.DateTimeRepository
import app.trigger.TriggerDataSource
import app.trigger.TriggerRegistry
import app.trigger.TriggerType
import java.util.concurrent.Executor
import trigger.TriggerObserver
import trigger.Trigger

/**
 * Schedules the SDK's tasks: stores each in the scheduled-task table and arms its next run.
 * Event-based tasks are stored and wait for their triggers: the scheduler holds their triggers in
 * [triggerRegistry], listens to the triggers' data sources and, when one changes, runs them on
 * [executor] ([onTriggered]). Time-based tasks are armed through [dispatcher] in its pipelines.
 * Due runs go to [taskExecutor], marked and finished through [dispatcher].
 */
class TaskScheduler internal constructor(
    private val taskRepository: TaskRepository,
    private val dispatcher: TaskDispatcher,
    private val triggerRegistry: TriggerRegistry,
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
        taskRepository.saveScheduledTask(scheduledTask)
        if (scheduledTask.schedule.scheduleType == ScheduleType.EVENT_BASED) return listenToTriggers()
        dispatcher.reschedule(scheduledTask)
    }

    /**
     * Runs the stored time-based tasks that are due (the pipelines fire this when a run is due)
     * and arms again their next runs, then arms again the runs that are still to come, e.g. after
     * a reboot cleared the alarms, and listens again to the event-based tasks' triggers.
     * [triggerType] is what asked for it.
     */
    fun rescheduleTasks(triggerType: TriggerType) {
        for (task in timeBasedTasks().filter { it.schedule.triggerAt <= dateTimeRepository.currentEpochMillis() }) {
            run(task, triggerType)
        }
        armUpcomingRuns()
        listenToTriggers()
    }

    /**
     * A data source of the stored tasks' triggers changed: running tasks that it interrupts stop,
     * and the event-based tasks with an execution trigger on it run when all their execution
     * triggers match, they are not running yet, and their spacing delay since the last run is over.
     */
    override fun onTriggered(source: TriggerDataSource) = executor.execute {
        taskExecutor.interrupt(source)
        val running = taskRepository.getRunningTasks().map { (it as Task).name }
        var ran = false
        for (task in eventBasedTasks().filter { task -> task.executeTriggers.any { it.triggerDataSource == source } }) {
            val sinceLastRun = dateTimeRepository.currentEpochMillis() - task.schedule.lastSuccessfulExecutionTime
            if (task.name in running || sinceLastRun < task.schedule.spacingDelay) continue
            if (!task.executeTriggers.all { it.matches(task) }) continue
            run(task, source.trigger)
            ran = true
        }
        // Finishing a run takes back the pipelines' armed runs.
        if (ran) armUpcomingRuns()
    }

    /** Takes back the armed runs of every stored task; the tasks stay stored (the SDK paused). */
    fun cancelAll() {
        storedTasks().forEach { dispatcher.finish(it) }
        stopListening(triggerRegistry.getTriggers())
    }

    /** Takes back every stored task: its armed runs and its row (the SDK stopped). */
    fun unscheduleAll() = storedTasks().forEach { unschedule(it) }

    /** Takes back the stored task named [taskName]. */
    fun unschedule(taskName: String) = storedTasks().filter { it.name == taskName }.forEach { unschedule(it) }

    private fun unschedule(task: Task) {
        dispatcher.finish(task)
        taskRepository.deleteScheduledTask(task)
        listenToTriggers()
    }

    /**
     * Runs [task], started by [triggerType], marked in the dispatcher while it runs and finished
     * there after; then arms its next run, or takes it back when it has made all its runs.
     */
    private fun run(task: Task, triggerType: TriggerType) {
        dispatcher.markScheduled(task)
        val next = taskExecutor.execute(task, triggerType)
        dispatcher.finish(task)
        if (next != null) schedule(next, false, triggerType) else unschedule(task)
    }

    /** Arms again the time-based runs still to come, the earliest last, so that it is armed in a pipeline that holds one run. */
    private fun armUpcomingRuns() {
        val now = dateTimeRepository.currentEpochMillis()
        timeBasedTasks().filter { it.schedule.triggerAt > now }.sortedByDescending { it.schedule.triggerAt }
            .forEach { dispatcher.reschedule(it) }
    }

    /**
     * Holds the triggers of the stored event-based tasks in [triggerRegistry] and listens to their
     * data sources; triggers that no stored task has any more are let go.
     */
    private fun listenToTriggers() {
        val triggers = eventBasedTasks().flatMap { it.executeTriggers + it.interruptionTriggers }
        stopListening(triggerRegistry.getTriggers().filter { held -> triggers.none { it.getEvent() == held.getEvent() } })
        triggers.forEach { triggerRegistry.addTrigger(it) }
        triggerRegistry.getTriggers().map { it.triggerDataSource }.filter { it.getListener() !== this }.forEach { it.setListener(this) }
    }

    /** Takes [triggers] out of [triggerRegistry]; the data sources that no held trigger uses are no longer listened to. */
    private fun stopListening(triggers: List<Trigger>) {
        triggers.forEach { triggerRegistry.removeTrigger(it) }
        val held = triggerRegistry.getTriggers().map { it.triggerDataSource }
        triggers.map { it.triggerDataSource }.filter { it !in held }.forEach { it.setListener(null) }
    }

    private fun eventBasedTasks(): List<Task> = taskRepository.getEventBasedTasks().filterIsInstance<Task>()

    /** All scheduled tasks, time- and event-based. */
    private fun storedTasks(): List<Task> = taskRepository.getScheduledTasks().filterIsInstance<Task>()

    private fun timeBasedTasks(): List<Task> = taskRepository.getTimeBasedTasks().filterIsInstance<Task>()
}
