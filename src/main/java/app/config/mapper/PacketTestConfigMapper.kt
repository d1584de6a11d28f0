package app.config.mapper

import app.config.PacketTestConfig
import app.reporting.CrashReporter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Packet test config mapper
 *
 * This mapper is used to convert [PacketTestConfig] portions of test configs to JsonArray's
 *
 * @property crashReporter
 * @constructor Creates an instance of [PacketTestConfigMapper]
 */
class PacketTestConfigMapper(
    val crashReporter: CrashReporter
) : BundleConverter {
    /**
     * Stateless helpers. The key names in fromJson and toJson must match one for one, or a stored
     * config will not read back.
     */
    companion object {
        /**
         * Convert json obj to [PacketTestConfig]
         *
         * @param json json
         * @return Packet test config
         */
        @Throws(JSONException::class)
        private fun fromJson(json: JSONObject): PacketTestConfig {
            // Every key is required. A missing or non-numeric value throws JSONException, which
            // makes toPacketTestConfigs return an empty list.
            return PacketTestConfig(
                echoFactor = json.getInt("echo_factor"),
                localPort = json.getInt("local_port"),
                numberPacketsToSend = json.getInt("number_packets_to_send"),
                packetHeaderSizeBytes = json.getInt("packet_header_size_bytes"),
                payloadLengthBytes = json.getInt("payload_length_bytes"),
                remotePort = json.getInt("remote_port"),
                targetSendRateKbps = json.getInt("target_send_rate_kbps"),
                testName = json.getString("test_name"),
                url = json.getString("url")
            )
        }

        /**
         * Convert [PacketTestConfig] into json obj
         *
         * @return json obj
         */
        @Throws(JSONException::class)
        private fun toJson(packetTestConfig: PacketTestConfig): JSONObject =
            JSONObject().apply {
                // All nine keys are written unconditionally, because none has a default when read
                // back.
                put("echo_factor", packetTestConfig.echoFactor)
                put("local_port", packetTestConfig.localPort)
                put("number_packets_to_send", packetTestConfig.numberPacketsToSend)
                put("packet_header_size_bytes", packetTestConfig.packetHeaderSizeBytes)
                put("payload_length_bytes", packetTestConfig.payloadLengthBytes)
                put("remote_port", packetTestConfig.remotePort)
                put("target_send_rate_kbps", packetTestConfig.targetSendRateKbps)
                put("test_name", packetTestConfig.testName)
                put("url", packetTestConfig.url)
            }
    }

    /**
     * Serialize
     *
     * @param from portion of test config to be serialized
     * @return serialized config
     */
    override fun serialize(from: Any?): Any = fromPacketTestConfigs(from as List<PacketTestConfig>)

    /**
     * Deserialize
     *
     * @param from Payload on config to be deserialized
     * @return Packet test configs
     */
    override fun deserialize(from: Any?): Any = toPacketTestConfigs(from as JSONArray)

    /**
     * From packet test configs
     *
     * @param input List to be converted to JSON array
     * @return JSON array
     */
    fun fromPacketTestConfigs(input: List<PacketTestConfig>): JSONArray {
        // Any failure discards the partly filled array and returns an empty one after reporting.
        return try {
            JSONArray().apply {
                input.forEach { testConfig ->
                    put(toJson(testConfig))
                }
            }
        } catch (e: JSONException) {
            crashReporter.reportException(e)
            JSONArray()
        }
    }

    /**
     * To packet test configs
     *
     * @param input to be converted to list of configs
     * @return List of configs
     */
    fun toPacketTestConfigs(input: JSONArray): List<PacketTestConfig> {
        // Returns a mutable list typed as List. On failure it returns a read-only empty list
        // instead.
        return try {
            mutableListOf<PacketTestConfig>().apply {
                for (i in 0 until input.length()) {
                    // getJSONObject throws JSONException if the element is not an object, which
                    // ends the whole conversion.
                    add(fromJson(input.getJSONObject(i)))
                }
            }
        } catch (e: JSONException) {
            crashReporter.reportException(e)
            emptyList()
        }
    }
}
