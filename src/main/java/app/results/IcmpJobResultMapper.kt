/*
 * Stores and restores an IcmpResult as JSON. toJson adds to the base header only those fields that
 * are not null. fromJson reads each key back with the key-present helpers, so an absent key
 * becomes null again. A result can therefore round-trip with any subset of its ping and traceroute
 * fields missing.
 */
package app.results

import app.util.CommonUtils
import org.json.JSONObject

/** An IcmpResult as stored JSON: the header and the THROUGHPUT_ICMP_* keys it is reported under. */
class IcmpJobResultMapper : BaseResultMapper<IcmpResult>() {

    /**
     * putJsonIfNotNull leaves out a null field entirely, so no JSON null is stored and the key is
     * simply absent.
     */
    override fun toJson(input: IcmpResult): JSONObject = super.toJson(input).also {
        // The CONFIG keys hold the settings the ping ran with: count, size, delay between packets
        // and extra arguments.
        CommonUtils.putJsonIfNotNull(it, "THROUGHPUT_ICMP_CONFIG_PACKET_COUNT", input.packetCount)
        CommonUtils.putJsonIfNotNull(it, "THROUGHPUT_ICMP_CONFIG_PACKET_SIZE", input.packetSize)
        CommonUtils.putJsonIfNotNull(it, "THROUGHPUT_ICMP_CONFIG_PACKET_DELAY", input.packetDelay)
        CommonUtils.putJsonIfNotNull(it, "THROUGHPUT_ICMP_CONFIG_ARGUMENTS", input.arguments)
        // Latencies are written as doubles and read back with getDoubleIfKeyPresent.
        CommonUtils.putJsonIfNotNull(it, "THROUGHPUT_ICMP_MAX_LATENCY", input.maxLatency)
        CommonUtils.putJsonIfNotNull(it, "THROUGHPUT_ICMP_MIN_LATENCY", input.minLatency)
        CommonUtils.putJsonIfNotNull(it, "THROUGHPUT_ICMP_AVG_LATENCY", input.avgLatency)
        // The packet counters are ints. A null packetsLost means the value is unknown; it is
        // neither stored nor read back as 0.
        CommonUtils.putJsonIfNotNull(it, "THROUGHPUT_ICMP_PACKETS_SENT", input.packetsSent)
        CommonUtils.putJsonIfNotNull(it, "THROUGHPUT_ICMP_PACKETS_LOST", input.packetsLost)
        // The loss percentage is a double, read back with the double helper like the latencies.
        CommonUtils.putJsonIfNotNull(it, "THROUGHPUT_ICMP_PACKETS_LOST_PERCENTAGE", input.packetsLostPercentage)
        CommonUtils.putJsonIfNotNull(it, "THROUGHPUT_ICMP_BYTES_SENT", input.bytesSent)
        CommonUtils.putJsonIfNotNull(it, "THROUGHPUT_ICMP_TEST_STATUS", input.testStatus)
        CommonUtils.putJsonIfNotNull(it, "THROUGHPUT_ICMP_TEST_SERVER", input.testServer)
        // The traceroute status, node info and TTL are kept apart from the ping status above, so
        // either run can be missing without affecting the other.
        CommonUtils.putJsonIfNotNull(it, "THROUGHPUT_ICMP_TRACEROUTE_TEST_STATUS", input.tracerouteTestStatus)
        CommonUtils.putJsonIfNotNull(it, "THROUGHPUT_ICMP_TRACEROUTE_NODE_INFO", input.tracerouteNodeInfo)
        CommonUtils.putJsonIfNotNull(it, "THROUGHPUT_ICMP_TRACEROUTE_TTL", input.tracerouteTtl)
        // The events text is stored unparsed and read back as a string.
        CommonUtils.putJsonIfNotNull(it, "THROUGHPUT_ICMP_EVENTS", input.events)
    }

    /**
     * Unlike the download mapper, this reads no required keys beyond the header, so a result with
     * only a header parses, with every field null.
     */
    override fun fromJson(input: JSONObject): IcmpResult {
        val header = parseHeader(input)
        // The arguments are named, so their order here need not match the constructor's order or
        // the order of the keys written above.
        return IcmpResult(
            id = header.id,
            taskId = header.taskId,
            taskName = header.taskName,
            timeOfResult = header.timeOfResult,
            dataEndpoint = header.dataEndpoint,
            jobType = header.jobType,
            packetCount = CommonUtils.getIntIfKeyPresent("THROUGHPUT_ICMP_CONFIG_PACKET_COUNT", input),
            packetSize = CommonUtils.getIntIfKeyPresent("THROUGHPUT_ICMP_CONFIG_PACKET_SIZE", input),
            packetDelay = CommonUtils.getIntIfKeyPresent("THROUGHPUT_ICMP_CONFIG_PACKET_DELAY", input),
            arguments = CommonUtils.getStringIfKeyPresent("THROUGHPUT_ICMP_CONFIG_ARGUMENTS", input),
            testStatus = CommonUtils.getIntIfKeyPresent("THROUGHPUT_ICMP_TEST_STATUS", input),
            testServer = CommonUtils.getStringIfKeyPresent("THROUGHPUT_ICMP_TEST_SERVER", input),
            maxLatency = CommonUtils.getDoubleIfKeyPresent("THROUGHPUT_ICMP_MAX_LATENCY", input),
            minLatency = CommonUtils.getDoubleIfKeyPresent("THROUGHPUT_ICMP_MIN_LATENCY", input),
            avgLatency = CommonUtils.getDoubleIfKeyPresent("THROUGHPUT_ICMP_AVG_LATENCY", input),
            packetsSent = CommonUtils.getIntIfKeyPresent("THROUGHPUT_ICMP_PACKETS_SENT", input),
            packetsLost = CommonUtils.getIntIfKeyPresent("THROUGHPUT_ICMP_PACKETS_LOST", input),
            packetsLostPercentage = CommonUtils.getDoubleIfKeyPresent("THROUGHPUT_ICMP_PACKETS_LOST_PERCENTAGE", input),
            bytesSent = CommonUtils.getIntIfKeyPresent("THROUGHPUT_ICMP_BYTES_SENT", input),
            tracerouteTestStatus = CommonUtils.getIntIfKeyPresent("THROUGHPUT_ICMP_TRACEROUTE_TEST_STATUS", input),
            tracerouteNodeInfo = CommonUtils.getStringIfKeyPresent("THROUGHPUT_ICMP_TRACEROUTE_NODE_INFO", input),
            tracerouteTtl = CommonUtils.getIntIfKeyPresent("THROUGHPUT_ICMP_TRACEROUTE_TTL", input),
            events = CommonUtils.getStringIfKeyPresent("THROUGHPUT_ICMP_EVENTS", input),
        )
    }
}
