package app.data.provider

import app.results.Mapper
import app.results.ReportJsonCodec
import app.results.ThroughputDownloadResult
import app.upload.reportKeys

/**
 * Maps a ThroughputDownloadResult to the report row values of its stored JSON. [mode] 1 is the
 * one the upload builds.
 */
class ThroughputDownloadMapper(val mode: Int) : Mapper<ThroughputDownloadResult, HashMap<String, Any?>> {
    override fun map(input: ThroughputDownloadResult): HashMap<String, Any?> =
        reportKeys(ReportJsonCodec(1).toJsonThroughputDownload(input))
}
