/*
 * Stores a UdpResult as its header plus the entries UdpResultMapper yields, and rebuilds it from
 * that JSON with parseHeader and the UDP_* keys.
 */
package app.results

import app.util.CommonUtils
import app.util.UdpResultMapper
import org.json.JSONObject

/** A UdpResult as stored JSON: the header and the UDP_* keys it is reported under. */
class UdpProgressResultMapper : BaseResultMapper<UdpResult>() {

    /**
     * Entries go in after the header, so one named like a header key overwrites it.
     */
    override fun toJson(input: UdpResult): JSONObject = super.toJson(input).also { json ->
        UdpResultMapper().map(input).forEach { (key, value) -> json.put(key, value) }
    }

    override fun fromJson(input: JSONObject): UdpResult {
        val header = parseHeader(input)
        // All UDP_* keys but UDP_EVENTS are read with getString or getInt, so JSON lacking one of
        // them throws JSONException instead of giving a partial UdpResult.
        return UdpResult(
            id = header.id,
            taskId = header.taskId,
            taskName = header.taskName,
            jobType = header.jobType,
            dataEndpoint = header.dataEndpoint,
            timeOfResult = header.timeOfResult,
            testName = input.getString("UDP_TEST_NAME"),
            url = input.getString("UDP_URL"),
            packetsSent = input.getInt("UDP_PACKETS_SENT"),
            packetsReceived = input.getInt("UDP_PACKETS_RECEIVED"),
            payloadLengthBytes = input.getInt("UDP_PAYLOAD_LENGTH_BYTES"),
            targetSendRateKbps = input.getInt("UDP_TARGET_SEND_RATE_KBPS"),
            events = CommonUtils.getStringIfKeyPresent("UDP_EVENTS", input),
        )
    }
}
