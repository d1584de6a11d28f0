package app.config.mapper

import app.config.TestSettings
import app.reporting.CrashReporter
import app.qos.TTQoSTestSize
import app.util.CommonUtils.Companion.getLongIfKeyPresent
import app.util.CommonUtils.Companion.putIfNotNull as putJsonIfNotNull
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Upload config mapper
 * This mapper is used to convert [TestSettings] portions of test configs to JsonArray's
 *
 * @property crashReporter
 * @constructor Creates an instance of [UploadConfigMapper]
 */
class UploadConfigMapper(val crashReporter: CrashReporter) : BundleConverter {

    /**
     * Serialize
     * Convert a list of [TestSettings]'s to an array to be stored in a [android.os.Bundle]
     *
     * @param from List of [TestSettings]'s
     * @return empty [JSONArray] on fail, [JSONArray] on success
     */
    override fun serialize(from: Any?): Any {
        // Unchecked cast. A value that is not a List throws ClassCastException here, outside the
        // try, so it escapes unreported.
        return toJsonArray(from as List<TestSettings>)
    }

    /**
     * Deserialize
     * Convert an array of [TestSettings]'s stored in a bundle to a list
     *
     * @param from [JSONArray]
     * @return empty list on fail, [List] of [TestSettings]'s on success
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
    fun toJsonArray(input: List<TestSettings>): JSONArray {
        // One failing entry drops every entry. The error is reported and an empty array is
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
     * Convert [TestSettings] into json obj
     *
     * @return json obj
     */
    @Throws(JSONException::class)
    private fun toJson(conf: TestSettings): JSONObject = JSONObject().apply {
        put("url", conf.url)
        put("http_method", conf.httpMethod)
        putJsonIfNotNull("timeout_ms", conf.timeoutMs)
        // Written unconditionally and read back with getInt, so this key is required, unlike
        // timeout_ms and monitor_collection_rate_ms.
        put("url_suffix_range", conf.urlSuffixRange)
        putJsonIfNotNull("monitor_collection_rate_ms", conf.monitorCollectionRateMs)
        put("test_size", conf.testSize.numberValue)
    }

    fun fromJsonArray(input: JSONArray): ArrayList<TestSettings> {
        // One malformed element empties the whole list rather than being skipped.
        return try {
            val list = ArrayList<TestSettings>()
            for (i in 0 until input.length()) {
                val jsonObject = input.getJSONObject(i)
                val uploadConfigItem = fromJson(jsonObject)
                list.add(uploadConfigItem)
            }
            list
        } catch (e: JSONException) {
            crashReporter.reportException(e)
            ArrayList()
        }
    }

    @Throws(JSONException::class)
    private fun fromJson(json: JSONObject): TestSettings {
        // url, http_method, url_suffix_range and test_size are required. A missing timeout_ms
        // defaults to 25000 ms and a missing monitor_collection_rate_ms to 0.
        return TestSettings(
            url = json.getString("url"),
            httpMethod = json.getString("http_method"),
            timeoutMs = getLongIfKeyPresent("timeout_ms", json) ?: 25000L,
            urlSuffixRange = json.getInt("url_suffix_range"),
            monitorCollectionRateMs = getLongIfKeyPresent(
                "monitor_collection_rate_ms",
                json
            ) ?: 0L,
            testSize = TTQoSTestSize.getTestSizeFromInt(json.getInt("test_size"))
        )
    }
}
