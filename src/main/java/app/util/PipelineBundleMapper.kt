/*
 * Converts a PipelineTask to a Bundle and back, writing the pipeline id, the task string and every
 * TaskSchedule field under fixed keys. revert reads the same keys, so a Bundle from convert
 * round-trips, and uses TaskSchedule.DEFAULT when the schedule keys are absent. The object also
 * supplies a flag value as an Int through get.
 */
package app.util

import android.os.Bundle
import app.results.BundleConverter
import com.google.android.gms.internal.measurement.u9_2
import app.pipeline.PipelineTask
import app.schedule.TaskSchedule

object PipelineBundleMapper : ValueSupplier, BundleConverter<Bundle, PipelineTask> {

    private const val KEY_PIPELINE_ID = "com.raltatia.sdk.data.receiver.SDK_INTENT_EXTRA_PIPELINE_ID"
    private const val KEY_PIPELINE_TASK = "com.raltatia.sdk.data.receiver.SDK_INTENT_EXTRA_PIPELINE_TASK"
    private const val KEY_INITIAL_DELAY = "key_initial_delay"
    private const val KEY_REPEAT_PERIOD = "key_repeat_period"
    private const val KEY_REPEAT_COUNT = "key_repeat_count"
    private const val KEY_LAST_SUCCESSFUL_EXECUTION_TIME = "key_last_successful_execution_time"
    private const val KEY_SCHEDULE_EXECUTION_TIME = "key_schedule_execution_time"
    private const val KEY_CURRENT_EXECUTION_COUNT = "key_current_execution_count"

    override fun revert(bundle: Bundle): PipelineTask {
        // A missing id reads as 0, the Bundle default for getLong.
        val pipelineId = bundle.getLong(KEY_PIPELINE_ID)
        // A missing or null task string becomes an empty task.
        val task = bundle.getString(KEY_PIPELINE_TASK) ?: ""

        // Only the initial-delay key is checked; if it exists, any other missing schedule field
        // reads as 0.
        val schedule = if (bundle.containsKey(KEY_INITIAL_DELAY)) {
            TaskSchedule(
                initialDelay = bundle.getLong(KEY_INITIAL_DELAY),
                repeatPeriod = bundle.getLong(KEY_REPEAT_PERIOD),
                repeatCount = bundle.getInt(KEY_REPEAT_COUNT),
                lastSuccessfulExecutionTime = bundle.getLong(KEY_LAST_SUCCESSFUL_EXECUTION_TIME),
                scheduleExecutionTime = bundle.getLong(KEY_SCHEDULE_EXECUTION_TIME),
                currentExecutionCount = bundle.getInt(KEY_CURRENT_EXECUTION_COUNT)
            )
        } else {
            TaskSchedule.DEFAULT
        }

        return PipelineTask(pipelineId, task, schedule)
    }

    override fun convert(pipelineTask: PipelineTask): Bundle {
        val bundle = Bundle()
        bundle.putLong(KEY_PIPELINE_ID, pipelineTask.pipelineId)
        bundle.putString(KEY_PIPELINE_TASK, pipelineTask.task)

        val schedule: TaskSchedule = pipelineTask.schedule

        // Always written, so a Bundle made here never falls back to TaskSchedule.DEFAULT in
        // revert.
        bundle.putLong(KEY_INITIAL_DELAY, schedule.initialDelay)
        bundle.putLong(KEY_REPEAT_PERIOD, schedule.repeatPeriod)
        bundle.putInt(KEY_REPEAT_COUNT, schedule.repeatCount)
        bundle.putLong(
            KEY_LAST_SUCCESSFUL_EXECUTION_TIME,
            schedule.lastSuccessfulExecutionTime
        )

        bundle.putLong(KEY_SCHEDULE_EXECUTION_TIME, schedule.scheduleExecutionTime)
        bundle.putInt(KEY_CURRENT_EXECUTION_COUNT, schedule.currentExecutionCount)

        return bundle
    }

    override fun get(): Any? {
        // Loads the flag store before reading the flag value.
        val flags = FlagStore.ALL
        return u9_2.l.zza().b().toInt()
    }
}
