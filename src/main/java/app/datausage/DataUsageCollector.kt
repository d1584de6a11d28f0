package app.datausage

import app.model.DataUsage
import app.time.DateTimeRepository

/** Reads the traffic counters since boot for a device report: mobile, total and the app's own. */
class DataUsageCollector(
    private val dataUsageReader: DataUsageReader,
    private val dateTimeRepository: DateTimeRepository
) {

    /** The counters now, the app's by its [uid]; a counter the device does not keep is null. */
    fun collect(uid: Int): DataUsage = DataUsage(
        mobileRxBytes = dataUsageReader.getTrafficBytes(DataInterface.MOBILE, DataDirection.DOWNLOAD, DataUnit.BYTES).counted(),
        mobileTxBytes = dataUsageReader.getTrafficBytes(DataInterface.MOBILE, DataDirection.UPLOAD, DataUnit.BYTES).counted(),
        totalRxBytes = dataUsageReader.getTotalDownloadBytes().counted(),
        totalTxBytes = dataUsageReader.getTotalUploadBytes().counted(),
        appRxBytes = dataUsageReader.getUidDownloadBytes(uid).counted(),
        appTxBytes = dataUsageReader.getUidUploadBytes(uid).counted()
    )

    /** The counters give TrafficStats.UNSUPPORTED (-1) where the device keeps none. */
    private fun Long?.counted(): Long? = if (this == null || this < 0) null else this
}
