/*
 * Serializes traceroute progress results as the base header JSON plus TIME and up to three
 * optional traceroute keys, and parses that layout back. The typed toJson does the work, and the
 * ResultData and Any overloads cast and delegate to it. The companion parser reads the header,
 * then the three optional strings.
 */
package app.results

import app.util.CommonUtils
import org.json.JSONObject
import app.result.ResultData

class TracerouteProgressResultMapper: BaseResultMapper<ResultData>() {
    /**
     * TIME is always written from timeOfResult, but hop, endpoint and IP are added only when
     * non-null. A progress result with only a hop therefore yields a JSON object with a single
     * traceroute key.
     */
    fun toJson(tracerouteProgressResult: TracerouteProgressResult) : JSONObject {
        val jsonObject = super.toJson(tracerouteProgressResult)
        jsonObject.put("TIME", tracerouteProgressResult.timeOfResult)
        CommonUtils.putJsonIfNotNull(
            jsonObject,
            "JOB_RESULT_TRACEROUTE_HOP",
            tracerouteProgressResult.hopResult
        )
        CommonUtils.putJsonIfNotNull(
            jsonObject,
            "JOB_RESULT_TRACEROUTE_ENDPOINT",
            tracerouteProgressResult.endpoint
        )
        CommonUtils.putJsonIfNotNull(
            jsonObject,
            "JOB_RESULT_TRACEROUTE_IP",
            tracerouteProgressResult.ip
        )
        return jsonObject
    }

    override fun toJson(input: ResultData): JSONObject =
        toJson(input as TracerouteProgressResult)

    /**
     * Callers receive the JSONObject typed as Any and must cast it to use it as JSON; an argument
     * that is not a TracerouteProgressResult throws ClassCastException.
     */
    fun toJson(item: Any): Any =
        toJson(item as TracerouteProgressResult)

    override fun fromJson(input: JSONObject): TracerouteProgressResult {
        return parseTracerouteProgress(input)
    }

    companion object {
        fun parseTracerouteProgress(jsonObject: JSONObject): TracerouteProgressResult {
            val header = parseHeader(jsonObject)
            // A hop, endpoint or IP skipped by putJsonIfNotNull on write reads back as null.
            val hopResult: String? = CommonUtils.getStringIfKeyPresent("JOB_RESULT_TRACEROUTE_HOP", jsonObject)
            val jobResultTracerouteEndpoint: String? =
                CommonUtils.getStringIfKeyPresent("JOB_RESULT_TRACEROUTE_ENDPOINT", jsonObject)
            val jobResultTracerouteIp: String? =
                CommonUtils.getStringIfKeyPresent("JOB_RESULT_TRACEROUTE_IP", jsonObject)

            // Positional order must match TracerouteProgressResult's constructor: the six header
            // fields, then hop, endpoint and IP.
            return TracerouteProgressResult(
                header.dataEndpoint,
                header.id,
                header.taskName,
                header.jobType,
                header.taskId,
                header.timeOfResult,
                hopResult,
                jobResultTracerouteEndpoint,
                jobResultTracerouteIp
            )
        }
    }
}
