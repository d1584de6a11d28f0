package app.network

import android.net.wifi.ScanResult

/**
 * Remembers which Wi-Fi scan results were reported already: the newest scan time (ScanResult
 * timestamp, microseconds since boot) reported so far. Android keeps the results of the last scan
 * until the next one, so without it a scan would be reported again at each run.
 */
class WifiScanInfoRepository {

    private var lastReportedScanTime: Long = 0L

    /**
     * The results of [scanResults] newer than those reported so far, which from now count as
     * reported. All of them are new when the newest is older than the last reported (the device
     * restarted since).
     */
    @Synchronized
    fun takeNewResults(scanResults: List<ScanResult>): List<ScanResult> {
        val newest = scanResults.maxOfOrNull { it.timestamp } ?: return emptyList()
        if (newest < lastReportedScanTime) {
            lastReportedScanTime = 0L
        }
        val fresh = scanResults.filter { it.timestamp > lastReportedScanTime }
        lastReportedScanTime = maxOf(lastReportedScanTime, newest)
        return fresh
    }
}
