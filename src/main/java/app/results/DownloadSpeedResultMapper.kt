/*
 * Stores and restores a DownloadSpeedResult as JSON. toJson starts from the base header and adds
 * the SP_DL_* values of the download row mapper. fromJson reads the header back and then reads
 * each field.
 */
package app.results

import app.upload.DownloadResultMapper
import app.util.CommonUtils
import org.json.JSONObject

/** A DownloadSpeedResult as stored JSON: the header and the SP_DL_* keys it is reported under. */
class DownloadSpeedResultMapper : BaseResultMapper<DownloadSpeedResult>() {

    /**
     * The cast treats the row mapper's result as a map with string keys.
     */
    @Suppress("UNCHECKED_CAST")
    override fun toJson(input: DownloadSpeedResult): JSONObject = super.toJson(input).also { json ->
        (DownloadResultMapper(0).map(input) as Map<String, Any?>).forEach { (key, value) -> json.put(key, value) }
        // Put last, so this value is what the JSON holds for the key, whatever the row mapper
        // wrote.
        json.put("SP_DL_TOTAL_DATA_USED", input.totalDataUsed)
    }

    /**
     * The getX reads throw JSONException when a required key is missing. The optional fields use
     * the key-present helpers and come back null, and optLong makes a missing total read as 0.
     */
    override fun fromJson(input: JSONObject): DownloadSpeedResult {
        val header = parseHeader(input)
        return DownloadSpeedResult(
            id = header.id,
            taskId = header.taskId,
            taskName = header.taskName,
            jobType = header.jobType,
            dataEndpoint = header.dataEndpoint,
            timeOfResult = header.timeOfResult,
            tts = input.getLong("SP_DL_TTS"),
            speed = input.getLong("SP_DL_SPEED"),
            speedTrimmed = input.getLong("SP_DL_SPEED_TRIMMED"),
            size = input.getLong("SP_DL_SIZE"),
            time = CommonUtils.getLongIfKeyPresent("SP_DL_TIME", input),
            fileSizes = CommonUtils.getStringIfKeyPresent("SP_DL_FILESIZES", input),
            times = CommonUtils.getStringIfKeyPresent("SP_DL_TIMES", input),
            ip = input.getString("SP_DL_IP"),
            host = input.getString("SP_DL_HOST"),
            threads = input.getInt("SP_DL_THREADS"),
            cdn = input.getString("SP_DL_CDN"),
            unreliable = input.getInt("SP_DL_UNRELIABLE"),
            events = CommonUtils.getStringIfKeyPresent("SP_DL_EVENTS", input),
            monitorType = input.getInt("SP_DL_MONITOR_TYPE"),
            totalDataUsed = input.optLong("SP_DL_TOTAL_DATA_USED"),
        )
    }
}
