/*
 * Writes an UploadSpeedResult as its header plus the entries of ResultMapper(0) and
 * SP_UL_TOTAL_DATA_USED, and reads it back from the SP_UL_* keys.
 */
package app.results

import app.upload.ResultMapper
import app.util.CommonUtils
import org.json.JSONObject

/** An UploadSpeedResult as stored JSON: the header and the SP_UL_* keys it is reported under. */
class UploadResultMapper : BaseResultMapper<UploadSpeedResult>() {

    /**
     * The map's result is cast to Map<String, Any?>; a result that is not a Map fails with
     * ClassCastException at the cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun toJson(input: UploadSpeedResult): JSONObject = super.toJson(input).also { json ->
        (ResultMapper(0).map(input) as Map<String, Any?>).forEach { (key, value) -> json.put(key, value) }
        // Put last, so this value wins over any SP_UL_TOTAL_DATA_USED entry the map held.
        json.put("SP_UL_TOTAL_DATA_USED", input.totalDataUsed)
    }

    override fun fromJson(input: JSONObject): UploadSpeedResult {
        val header = parseHeader(input)
        // Required keys use getLong, getInt or getString and throw JSONException when missing;
        // SP_UL_TIME, SP_UL_FILESIZES, SP_UL_TIMES and SP_UL_EVENTS go through IfKeyPresent
        // helpers, and totalDataUsed uses optLong, so JSON stored without SP_UL_TOTAL_DATA_USED
        // gives 0.
        return UploadSpeedResult(
            id = header.id,
            taskId = header.taskId,
            taskName = header.taskName,
            jobType = header.jobType,
            dataEndpoint = header.dataEndpoint,
            timeOfResult = header.timeOfResult,
            tts = input.getLong("SP_UL_TTS"),
            speed = input.getLong("SP_UL_SPEED"),
            speedTrimmed = input.getLong("SP_UL_SPEED_TRIMMED"),
            size = input.getLong("SP_UL_SIZE"),
            time = CommonUtils.getLongIfKeyPresent("SP_UL_TIME", input),
            fileSizes = CommonUtils.getStringIfKeyPresent("SP_UL_FILESIZES", input),
            times = CommonUtils.getStringIfKeyPresent("SP_UL_TIMES", input),
            uploadIp = input.getString("SP_UL_IP"),
            uploadHost = input.getString("SP_UL_HOST"),
            threads = input.getInt("SP_UL_THREADS"),
            cdn = input.getString("SP_UL_CDN"),
            unreliable = input.getInt("SP_UL_UNRELIABLE"),
            events = CommonUtils.getStringIfKeyPresent("SP_UL_EVENTS", input),
            monitorType = input.getInt("SP_UL_MONITOR_TYPE"),
            speedBuff = input.getLong("SP_UL_SPEED_BUFF"),
            speedTrimmedBuff = input.getLong("SP_UL_SPEED_TRIMMED_BUFF"),
            totalDataUsed = input.optLong("SP_UL_TOTAL_DATA_USED"),
        )
    }
}
