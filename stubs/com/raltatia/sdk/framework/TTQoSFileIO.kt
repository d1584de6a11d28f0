// Stand-in for the embedded framework SDK's traffic counters (the SDK is not to be had): the bytes
// received (or sent) by the app of [uid], from the platform's traffic stats or, without [useStat],
// from the kernel's per-uid counter file; -1 when neither tells.
package com.raltatia.sdk.framework

import android.net.TrafficStats
import java.io.File

object TTQoSFileIO {
    @JvmStatic
    fun getTrafficStats(received: Boolean, useStat: Boolean, uid: Int): Long = when {
        useStat -> if (received) TrafficStats.getUidRxBytes(uid) else TrafficStats.getUidTxBytes(uid)
        else -> try {
            File("/proc/uid_stat/$uid/" + if (received) "tcp_rcv" else "tcp_snd").readText().trim().toLong()
        } catch (e: Exception) {
            -1L
        }
    }
}
