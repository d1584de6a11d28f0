/*
 * Serializes scheduler info results as the base header JSON plus a JOB_RESULT_TRIGGER_TYPE key,
 * and parses that layout back into a SchedulerInfoResult.
 */
package app.results

import org.json.JSONObject
import app.result.ResultData

class SchedulerInfoResultMapper : BaseResultMapper<ResultData>() {
    override fun toJson(input: ResultData): JSONObject {
        val schedulerInfo = input as SchedulerInfoResult
        return super.toJson(schedulerInfo).apply {
            put("JOB_RESULT_TRIGGER_TYPE", schedulerInfo.triggerType)
        }
    }

    /**
     * Produces the same output as the ResultData override, for callers holding the result typed as
     * Any; an argument that is not a SchedulerInfoResult throws ClassCastException.
     */
    fun toJson(item: Any): JSONObject {
        val schedulerInfo = item as SchedulerInfoResult
        return super.toJson(schedulerInfo).apply {
            put("JOB_RESULT_TRIGGER_TYPE", schedulerInfo.triggerType)
        }
    }

    override fun fromJson(input: JSONObject) =
        parseSchedulerInfo(input)

    companion object {
        fun parseSchedulerInfo(jsonObject: JSONObject) : SchedulerInfoResult {
            val header = parseHeader(jsonObject)
            // The trigger type is required; a missing key throws JSONException.
            val triggerType: String =
                jsonObject.getString("JOB_RESULT_TRIGGER_TYPE")

            return SchedulerInfoResult(
                header.dataEndpoint,
                header.id,
                header.taskName,
                header.jobType,
                header.taskId,
                header.timeOfResult,
                triggerType
            )
        }
    }
}
