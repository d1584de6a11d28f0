package app.config

/** A task's schedule as the SDK config gives it. */
data class ScheduleConfig(
    val typeName: String,
    val initialDelay: Long,
    val repeatPeriod: Long,
    val repeatCount: Int,
    val spacingDelay: Long,
    val manualExecution: Boolean,
    val rescheduleOnFail: Boolean
)
