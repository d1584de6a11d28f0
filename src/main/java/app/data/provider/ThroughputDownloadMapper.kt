package app.data.provider

import app.config.TaskInfo
import app.results.Mapper
import app.results.ReportJsonCodec
import app.results.ThroughputDownloadResult
import app.upload.reportKeys
import entity.JobResultRow

/**
 * Maps a ThroughputDownloadResult to the report row values of its stored JSON. [mode] 1 is the
 * one the upload builds; [mode] 0 maps a stored job result (JobResultRow) to its TaskInfo, for the
 * active-task check.
 */
class ThroughputDownloadMapper(val mode: Int) : Mapper<Any, Any> {
    override fun map(input: Any): Any = when (mode) {
        0 -> (input as JobResultRow).let { TaskInfo(it.id, it.jobType, it.taskName, it.timestamp, 0) }
        else -> reportKeys(ReportJsonCodec(1).toJsonThroughputDownload(input as ThroughputDownloadResult))
    }
}
