package app.util

import app.results.Mapper
import app.results.ThroughputServerResponseResult
import app.results.ThroughputServerResponseResultMapper
import app.upload.reportKeys

/** Maps a ThroughputServerResponseResult to the report row values of its stored JSON. */
class EmptyCellInfoSource : Mapper<ThroughputServerResponseResult, HashMap<String, Any?>> {
    override fun map(input: ThroughputServerResponseResult): HashMap<String, Any?> =
        reportKeys(ThroughputServerResponseResultMapper().toJson(input))
}
