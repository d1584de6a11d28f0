package app.util

import android.telephony.CellInfo
import android.telephony.TelephonyManager
import app.results.Mapper
import app.results.ThroughputServerResponseResult
import app.results.ThroughputServerResponseResultMapper
import app.upload.reportKeys
import cellinfo.CellInfoSource

/**
 * Maps a ThroughputServerResponseResult to the report row values of its stored JSON. As a
 * CellInfoSource it is the one that fetches nothing: CellInfoRepository keeps its allCellInfo list.
 */
class EmptyCellInfoSource : Mapper<ThroughputServerResponseResult, HashMap<String, Any?>>, CellInfoSource {
    override fun map(input: ThroughputServerResponseResult): HashMap<String, Any?> =
        reportKeys(ThroughputServerResponseResultMapper().toJson(input))

    override fun fetchCellInfo(targetTelephonyManager: TelephonyManager?): List<CellInfo>? = null
}
