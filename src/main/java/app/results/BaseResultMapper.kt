/*
 * Base for mappers that turn one kind of result into a JSONObject and back around six shared
 * header fields. Subclasses build their result in fromJson from parseHeader plus their own keys,
 * and extend toJson by starting from its header object. convert and revert only route the
 * BundleConverter calls to those two methods.
 */
package app.results

import app.result.ResultData
import org.json.JSONObject

abstract class BaseResultMapper<T : ResultData> : BundleConverter<T, JSONObject> {

    object Keys {
        const val ID = "id"
        const val TASK_ID = "task_id"
        const val TASK_NAME = "task_name"
        const val JOB_TYPE = "job_type"
        const val DATA_ENDPOINT = "data_endpoint"
        const val TIME_OF_RESULT = "time_of_result"
    }

    /**
     * Holds only the parsed header so subclasses can copy its fields into their own result; it
     * adds nothing to the JSON.
     */
    class ResultHeader(
        override val id: Long, override val taskId: Long, override val timeOfResult: Long,
        override val taskName: String, override val jobType: String, override val dataEndpoint: String
    ) : ResultData() {
        override fun fillJson(jsonObject: JSONObject) {}
    }

    companion object {
        /**
         * Id, task id and task name are required and throw JSONException when missing; endpoint
         * and job type fall back to an empty string and time of result to 0.
         */
        @JvmStatic
        fun parseHeader(input: JSONObject): ResultHeader = ResultHeader(
            id = input.getLong(Keys.ID),
            taskId = input.getLong(Keys.TASK_ID),
            taskName = input.getString(Keys.TASK_NAME),
            dataEndpoint = input.optString(Keys.DATA_ENDPOINT, ""),
            timeOfResult = input.optLong(Keys.TIME_OF_RESULT),
            jobType = input.optString(Keys.JOB_TYPE, "")
        )
    }

    open fun toJson(input: T): JSONObject = JSONObject().also {
        it.put(Keys.ID, input.id)
        it.put(Keys.TASK_ID, input.taskId)
        it.put(Keys.TASK_NAME, input.taskName)
        it.put(Keys.DATA_ENDPOINT, input.dataEndpoint)
        it.put(Keys.TIME_OF_RESULT, input.timeOfResult)
        it.put(Keys.JOB_TYPE, input.jobType)
    }

    /** The result [toJson] wrote into [input]. */
    abstract fun fromJson(input: JSONObject): T

    override fun convert(input: JSONObject): T = fromJson(input)

    override fun revert(input: T): JSONObject = toJson(input)
}
