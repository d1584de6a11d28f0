package app.data.provider

import app.results.CoreResultItem
import app.results.Mapper
import app.results.ReportJsonCodec
import app.results.ThroughputUploadResult
import app.results.TypedResultMapper
import app.upload.reportKeys

/**
 * Report row values of a result: the keys of its stored JSON. [mode] 1 maps a device report
 * (CoreResultItem), any other mode a ThroughputUploadResult. An input of the other type throws
 * ClassCastException.
 */
class CoreResultItemMapper(val mode: Int) : Mapper<Any, Any> {
    override fun map(input: Any): Any {
        return when (mode) {
            1 -> reportKeys(ReportJsonCodec(ReportJsonCodec.KIND_DEVICE_REPORT).toJsonDeviceReport(input as CoreResultItem))
            else -> reportKeys(TypedResultMapper(1).toThroughputJson(input as ThroughputUploadResult))
        }
    }
}
