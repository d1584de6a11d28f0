package app.datausage

/** The device's traffic counters since boot: in total, of one app (by uid), and by interface. */
interface DataUsageReader {
    fun getTotalDownloadBytes(): Long
    fun getTotalUploadBytes(): Long
    fun getUidDownloadBytes(uid: Int): Long
    fun getUidTotalBytes(uid: Int): Long
    fun getUidUploadBytes(uid: Int): Long
    fun getTrafficBytes(dataInterface: DataInterface, dataDirection: DataDirection, dataUnit: DataUnit): Long?
}
