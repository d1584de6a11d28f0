package app.data.provider

import app.config.TaskInfo
import app.results.CoreResultItem
import app.results.Mapper
import app.results.ReportJsonCodec
import app.results.ThroughputUploadResult
import app.results.TypedResultMapper
import app.upload.reportKeys
import entity.TaskEntity

/**
 * Report row values of a result: the keys of its stored JSON. [mode] 1 maps a device report
 * (CoreResultItem), 2 a ThroughputUploadResult; [mode] 0 maps a task row (TaskEntity) to its
 * TaskInfo, for the active-task check. An input of the other type throws ClassCastException.
 */
class CoreResultItemMapper(val mode: Int) : Mapper<Any, Any> {
    override fun map(input: Any): Any {
        return when (mode) {
            0 -> (input as TaskEntity).let { TaskInfo(it.id, it.scheduleType.name, it.name, it.triggerAt, it.currentExecutionCount) }
            1 -> reportKeys(ReportJsonCodec(ReportJsonCodec.KIND_DEVICE_REPORT).toJsonDeviceReport(input as CoreResultItem))
            else -> reportKeys(TypedResultMapper(1).toThroughputJson(input as ThroughputUploadResult))
        }
    }
}
