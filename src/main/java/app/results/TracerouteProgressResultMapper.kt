package app.results

import app.util.CommonUtils
import app.results.TracerouteProgressResult
import org.json.JSONObject
import app.result.ResultData

/**
 * Writes the base header plus TIME and up to three optional traceroute keys.
 */
class TracerouteProgressResultMapper: BaseResultMapper<ResultData>() {
    fun toJson(tracerouteProgressResult: TracerouteProgressResult) : JSONObject {
        val baseResult = tracerouteProgressResult
        val jsonObject = super.toJson(baseResult)
        // TIME repeats timeOfResult on top of whatever the base header writes.
        jsonObject.put("TIME", baseResult.timeOfResult)
        CommonUtils.putJsonIfNotNull(
            jsonObject,
            "JOB_RESULT_TRACEROUTE_HOP",
            baseResult.hopResult
        )
        CommonUtils.putJsonIfNotNull(
            jsonObject,
            "JOB_RESULT_TRACEROUTE_ENDPOINT",
            baseResult.endpoint
        )
        CommonUtils.putJsonIfNotNull(
            jsonObject,
            "JOB_RESULT_TRACEROUTE_IP",
            baseResult.ip
        )
        return jsonObject
    }

    override fun toJson(input: ResultData): JSONObject =
        toJson(input as TracerouteProgressResult)

    /**
     * The declared return type is Any, but the cast routes the call to the typed overload, so a
     * JSONObject is returned and no self-recursion happens.
     */
    fun toJson(item: Any): Any =
        toJson(item as TracerouteProgressResult)

    override fun fromJson(input: JSONObject): TracerouteProgressResult {
        return parseTracerouteProgress(input as JSONObject)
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
