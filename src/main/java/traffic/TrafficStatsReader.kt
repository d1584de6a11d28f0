package traffic

import android.net.TrafficStats
import android.os.Process

/** Reads how many bytes this app has received and sent since boot (-1 where the device can't tell). */
class TrafficStatsReader {
    fun receivedBytes(): Long = TrafficStats.getUidRxBytes(Process.myUid())

    fun sentBytes(): Long = TrafficStats.getUidTxBytes(Process.myUid())
}
