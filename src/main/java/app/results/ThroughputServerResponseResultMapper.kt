/*
 * Converts throughput server response results to and from flat JSON, with one key per field, each
 * prefixed with throughput_server_response_. The typed toJson writes the base header and then
 * every metric and config value; only events is optional. The ResultData and Any overloads cast
 * and delegate to it. The companion parser reads the header with parseHeader, then reads every key
 * with required getters except events.
 */
package app.results

import app.util.CommonUtils
import org.json.JSONObject
import app.result.ResultData

class ThroughputServerResponseResultMapper : BaseResultMapper<ResultData>() {
    /**
     * Starts from the header JSON from the base mapper and adds the measurements.
     * parseThroughputServerResponse reads each key back under the same name, so renaming a key on
     * only one side breaks round trips.
     */
    fun toJson(throughputServerResponseResult: ThroughputServerResponseResult): JSONObject =
        super.toJson(throughputServerResponseResult).apply {
            put(
                "throughput_server_response_min_latency",
                throughputServerResponseResult.minLatency
            )
            put(
                "throughput_server_response_max_latency",
                throughputServerResponseResult.maxLatency
            )
            put(
                "throughput_server_response_avg_latency",
                throughputServerResponseResult.avgLatency
            )
            put(
                "throughput_server_response_min_jitter",
                throughputServerResponseResult.minJitter
            )
            put(
                "throughput_server_response_max_jitter",
                throughputServerResponseResult.maxJitter
            )
            put(
                "throughput_server_response_avg_jitter",
                throughputServerResponseResult.avgJitter
            )
            put(
                "throughput_server_response_packets_sent",
                throughputServerResponseResult.packetsSent
            )
            put(
                "throughput_server_response_packets_discarded",
                throughputServerResponseResult.packetsDiscarded
            )
            // The key says discard_percentage while the property is packetsDiscardedPercentage;
            // the parser uses the same key, so the two must change together.
            put(
                "throughput_server_response_packets_discard_percentage",
                throughputServerResponseResult.packetsDiscardedPercentage
            )
            put(
                "throughput_server_response_packets_lost",
                throughputServerResponseResult.packetsLost
            )
            put(
                "throughput_server_response_packets_lost_percentage",
                throughputServerResponseResult.packetsLostPercentage
            )
            put(
                "throughput_server_response_test_server",
                throughputServerResponseResult.testServer
            )
            // The config_ keys store numberOfPackets, packetSize and packetDelay, which the parser
            // reads back as Int.
            put(
                "throughput_server_response_config_number_of_packets",
                throughputServerResponseResult.numberOfPackets
            )
            put(
                "throughput_server_response_config_packet_size",
                throughputServerResponseResult.packetSize
            )
            put(
                "throughput_server_response_config_packet_delay",
                throughputServerResponseResult.packetDelay
            )
            put(
                "throughput_server_response_test_status",
                throughputServerResponseResult.testStatus
            )
            put(
                "throughput_server_response_dns_lookup_time",
                throughputServerResponseResult.dnsLookupTime
            )
            // Sent times, received times and received packets are read back with getString, so the
            // parser expects them as strings.
            put(
                "throughput_server_response_sent_times",
                throughputServerResponseResult.sentTimes
            )
            put(
                "throughput_server_response_received_times",
                throughputServerResponseResult.receivedTimes
            )
            put(
                "throughput_server_response_received_packets",
                throughputServerResponseResult.receivedPackets
            )
            // Events is the only optional field: a null value writes no key, and the parser then
            // gets null from getStringIfKeyPresent.
            CommonUtils.putJsonIfNotNull(
                this,
                "throughput_server_response_events",
                throughputServerResponseResult.events
            )
        }

    /**
     * The cast makes Kotlin choose the typed overload above; without it, the call would resolve to
     * this method and recurse.
     */
    override fun toJson(input: ResultData): JSONObject =
        toJson(input as ThroughputServerResponseResult)

    override fun fromJson(input: JSONObject) =
        parseThroughputServerResponse(input)

    /**
     * Lets callers holding an Any reach the same serialization; any other type throws
     * ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    fun toJson(item: Any): JSONObject = toJson(item as ThroughputServerResponseResult)

    companion object {
        // Every field except events uses a required getter, so one missing key throws
        // JSONException and the whole parse fails.
        fun parseThroughputServerResponse(jsonObject: JSONObject): ThroughputServerResponseResult {
            val header = parseHeader(jsonObject)
            // Latency and jitter values are read as Double, while counts and config values are
            // read as Int.
            val minLatency: Double =
                jsonObject.getDouble("throughput_server_response_min_latency")
            val maxLatency: Double =
                jsonObject.getDouble("throughput_server_response_max_latency")
            val avgLatency: Double =
                jsonObject.getDouble("throughput_server_response_avg_latency")
            val minJitter: Double =
                jsonObject.getDouble("throughput_server_response_min_jitter")
            val maxJitter: Double =
                jsonObject.getDouble("throughput_server_response_max_jitter")
            val avgJitter: Double =
                jsonObject.getDouble("throughput_server_response_avg_jitter")
            val packetsSent: Int =
                jsonObject.getInt("throughput_server_response_packets_sent")
            val packetsDiscarded: Int =
                jsonObject.getInt("throughput_server_response_packets_discarded")
            // Percentages come back as Double, while the matching counts, packetsDiscarded and
            // packetsLost, are Int.
            val packetsDiscardedPercentage: Double =
                jsonObject.getDouble("throughput_server_response_packets_discard_percentage")
            val packetsLost: Int =
                jsonObject.getInt("throughput_server_response_packets_lost")
            val packetsLostPercentage: Double =
                jsonObject.getDouble("throughput_server_response_packets_lost_percentage")
            val testServer: String =
                jsonObject.getString("throughput_server_response_test_server")
            val numberOfPackets: Int =
                jsonObject.getInt("throughput_server_response_config_number_of_packets")
            val packetSize: Int =
                jsonObject.getInt("throughput_server_response_config_packet_size")
            val packetDelay: Int =
                jsonObject.getInt("throughput_server_response_config_packet_delay")
            val testStatus: Int =
                jsonObject.getInt("throughput_server_response_test_status")
            val dnsLookupTime: Int =
                jsonObject.getInt("throughput_server_response_dns_lookup_time")
            val sentTimes: String =
                jsonObject.getString("throughput_server_response_sent_times")
            val receivedTimes: String =
                jsonObject.getString("throughput_server_response_received_times")
            val receivedPackets: String =
                jsonObject.getString("throughput_server_response_received_packets")

            val events = CommonUtils.getStringIfKeyPresent("throughput_server_response_events", jsonObject)

            // Header arguments are passed as dataEndpoint, id, taskName, timeOfResult, taskId,
            // jobType. This order differs from the other results built in these mappers, so it
            // must follow ThroughputServerResponseResult's own constructor.
            return ThroughputServerResponseResult(
                header.dataEndpoint,
                header.id,
                header.taskName,
                header.timeOfResult,
                header.taskId,
                header.jobType,
                minLatency,
                maxLatency,
                avgLatency,
                minJitter,
                maxJitter,
                avgJitter,
                packetsSent,
                packetsDiscarded,
                packetsDiscardedPercentage,
                packetsLost,
                packetsLostPercentage,
                testServer,
                numberOfPackets,
                packetSize,
                packetDelay,
                testStatus,
                dnsLookupTime,
                sentTimes,
                receivedTimes,
                receivedPackets,
                events
            )
        }
    }
}
