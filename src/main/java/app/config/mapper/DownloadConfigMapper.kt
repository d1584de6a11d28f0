package app.config.mapper

import app.config.DownloadConfig
import app.reporting.CrashReporter
import app.qos.TTQoSTestSize
import app.util.CommonUtils.Companion.getLongIfKeyPresent
import app.util.CommonUtils.Companion.putIfNotNull as putJsonIfNotNull
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Download config mapper
 * This mapper is used to convert [DownloadConfig] portions of test configs to JsonArray's
 *
 * @property crashReporter
 * @constructor Creates an instance of [DownloadConfigMapper]
 */
class DownloadConfigMapper(val crashReporter: CrashReporter) : BundleConverter {

    /**
     * Serialize
     * Convert a list of [DownloadConfig]'s to an array to be stored in a [android.os.Bundle]
     *
     * @param from List of [DownloadConfig]'s
     * @return empty [JSONArray] on fail, [JSONArray] on success
     */
    override fun serialize(from: Any?): Any {
        // Unchecked cast. A value that is not a List throws ClassCastException here, outside the
        // try, so it is never reported.
        return toJsonArray(from as List<DownloadConfig>)
    }

    /**
     * Deserialize
     * Convert an array of [DownloadConfig]'s stored in a bundle to a list
     *
     * @param from [JSONArray]
     * @return empty list on fail, [List] of [DownloadConfig]'s on success
     */
    override fun deserialize(from: Any?): Any {
        // A null or non-array input throws ClassCastException before the try, so it is not
        // reported.
        return fromJsonArray(from as JSONArray)
    }

    /**
     * To json array
     *
     * @param input Config items
     * @return Json array
     */
    fun toJsonArray(input: List<DownloadConfig>): JSONArray {
        // One failing entry discards the whole array. The error is reported and an empty array is
        // returned.
        return try {
            val json = JSONArray()
            input.forEach { config -> json.put(toJson(config)) }
            json
        } catch (e: JSONException) {
            crashReporter.reportException(e)
            JSONArray()
        }
    }

    /**
     * Convert [DownloadConfig] into json obj
     *
     * @return json obj
     */
    @Throws(JSONException::class)
    private fun toJson(conf: DownloadConfig): JSONObject = JSONObject().apply {
        put("url", conf.url)
        putJsonIfNotNull("timeout_ms", conf.timeoutMs)
        putJsonIfNotNull("monitor_collection_rate_ms", conf.monitorCollectionRateMs)
        // Stored as numberValue and read back through getTestSizeFromInt, so these two mappings
        // must stay in step.
        put("test_size", conf.testSize.numberValue)
    }

    /**
     * Convert json array to list of configs
     *
     * @param input JSON config
     * @return List of [DownloadConfig]'s
     */
    fun fromJsonArray(input: JSONArray): ArrayList<DownloadConfig> {
        // One malformed element empties the whole result rather than being skipped.
        return try {
            val list = ArrayList<DownloadConfig>()
            for (i in 0 until input.length()) {
                val jsonObject = input.getJSONObject(i)
                val downloadConfig = fromJson(jsonObject)
                list.add(downloadConfig)
            }
            list
        } catch (e: JSONException) {
            crashReporter.reportException(e)
            ArrayList()
        }
    }

    @Throws(JSONException::class)
    private fun fromJson(json: JSONObject): DownloadConfig {
        // url and test_size are required. A missing timeout_ms becomes 25000 ms and a missing
        // monitor_collection_rate_ms becomes 0.
        return DownloadConfig(
            url = json.getString("url"),
            timeoutMs = getLongIfKeyPresent("timeout_ms", json) ?: 25000L,
            monitorCollectionRateMs = getLongIfKeyPresent(
                "monitor_collection_rate_ms",
                json
            ) ?: 0L,
            testSize = TTQoSTestSize.getTestSizeFromInt(json.getInt("test_size"))
        )
    }
}
