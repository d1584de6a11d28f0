package app.schedule

/**
 * When a task runs. Times are epoch milliseconds and durations milliseconds. The first run is
 * [initialDelay] after [scheduleExecutionTime], each later one [repeatPeriod] after the run before,
 * until [repeatCount] runs are done; [triggerAt] is the time the scheduler armed for the next run.
 */
data class TaskSchedule(
    val scheduleType: ScheduleType = ScheduleType.TIME_BASED,
    val initialDelay: Long = 0,
    val repeatPeriod: Long = 0,
    val repeatCount: Int = 1,
    val lastSuccessfulExecutionTime: Long = 0,
    val scheduleExecutionTime: Long = 0,
    val spacingDelay: Long = 0,
    val currentExecutionCount: Int = 0,
    val manualExecution: Boolean = false,
    val rescheduleOnFail: Boolean = false,
    val runInService: Boolean = false,
    val triggerAt: Long = 0,
    val timeoutMillis: Long = 0,
) {
    /**
     * The time of the next run: [initialDelay] after [scheduleExecutionTime] before the first run,
     * then [repeatPeriod] after the last successful run.
     */
    fun nextRunTime(): Long =
        if (currentExecutionCount == 0 || lastSuccessfulExecutionTime == 0L) scheduleExecutionTime + initialDelay
        else lastSuccessfulExecutionTime + repeatPeriod

    /** Tasks run outside the SDK service keep a long-running job while they run. */
    fun requiresLongRunningPipeline(): Boolean = !runInService

    companion object {
        /** One time-based run, as soon as it is scheduled. */
        @JvmField
        val DEFAULT = TaskSchedule()
    }
}
