package app.throughput

import android.telephony.TelephonyManager

/** Builds the OS traffic monitor of a speed test, or none when it is off in the config. */
class TrafficMonitorFactory {

    /** [type] is the config's traffic monitor type (1: the app's counters, else the device's). */
    fun create(telephonyManager: TelephonyManager?, enabled: Boolean, type: Int, upload: Boolean = true): TrafficMonitor? =
        if (enabled) TrafficMonitor(telephonyManager, type, SAMPLE_INTERVAL_MS, upload) else null

    companion object {
        const val SAMPLE_INTERVAL_MS = 100L
    }
}
