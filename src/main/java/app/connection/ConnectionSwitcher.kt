package app.connection

import app.appcompat.TelephonyInfoProvider
import app.service.NetworkMonitor

/**
 * Takes the connection a speed test starts on (the active network's type, and the mobile network
 * type) and tells afterwards whether the test ran on it throughout.
 */
class ConnectionSwitcher(
    private val networkMonitor: NetworkMonitor,
    private val telephonyInfoProvider: TelephonyInfoProvider
) {
    private val startConnection = currentConnection()

    /** 1 when the connection is no longer the one the test started on (the result is unreliable), else 0. */
    fun connectionId(): Int = if (currentConnection() != startConnection) 1 else 0

    private fun currentConnection(): Pair<Int, Int> {
        val type = networkMonitor.getActiveNetworkType()
        val mobileType = try {
            telephonyInfoProvider.findDefaultPhoneState().getNetworkType()
        } catch (e: RuntimeException) {
            0
        }
        return Pair(type, mobileType)
    }
}
