package app.tasks

/** A platform pipeline that arms a task's next run (an alarm or a job) and takes it back. */
interface LongRunningPipeline {

    /** Arms the run at the task's [app.schedule.TaskSchedule.triggerAt]. */
    fun schedule(task: Task, scheduleFromNowTime: Boolean = false)

    fun cancel(task: Task)

    fun unschedule(task: Task)
}
