package app.util

import android.telephony.TelephonyManager
import app.results.Mapper
import app.results.UdpResult

/** Maps a UdpResult to its report row values (the UDP_* keys). */
class UdpResultMapper : Mapper<UdpResult, HashMap<String, Any?>> {

    override fun map(input: UdpResult): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        map["UDP_TEST_NAME"] = input.testName
        map["UDP_URL"] = input.url
        map["UDP_PACKETS_SENT"] = input.packetsSent
        map["UDP_PACKETS_RECEIVED"] = input.packetsReceived
        map["UDP_PAYLOAD_LENGTH_BYTES"] = input.payloadLengthBytes
        map["UDP_TARGET_SEND_RATE_KBPS"] = input.targetSendRateKbps
        CommonUtils.putMapIfNotNull(map, "UDP_EVENTS", input.events)
        return map
    }

    companion object {
        /** The name of the network the manager is registered on; empty when it has none. */
        @JvmStatic
        fun getNetworkName(telephonyManager: TelephonyManager): String =
            telephonyManager.networkOperatorName ?: ""
    }
}
