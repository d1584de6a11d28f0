package app.result

import org.json.JSONObject

/**
 * The result of one job of a task. Every result carries the same header: [id] (shared by the
 * results of one run, which are sent as one report row), [taskId], [taskName], [jobType],
 * [dataEndpoint] and [timeOfResult].
 */
abstract class ResultData {
    abstract val id: Long
    abstract val taskId: Long
    abstract val taskName: String
    abstract val jobType: String
    abstract val dataEndpoint: String
    abstract val timeOfResult: Long

    /** The name the result is reported under (a report row's NAME): the name of its task. */
    open val name: String
        get() = taskName

    /** The result as text, for logs. */
    open val description: String
        get() = toString()

    /** Writes the result's own keys, those after the header, into [jsonObject]. */
    open fun fillJson(jsonObject: JSONObject) {}

    /** The header keys and the result's own keys as JSON text. */
    fun toJsonString(): String = JSONObject().also {
        it.put("id", id)
        it.put("task_id", taskId)
        it.put("task_name", taskName)
        it.put("data_endpoint", dataEndpoint)
        it.put("time_of_result", timeOfResult)
        it.put("job_type", jobType)
        fillJson(it)
    }.toString()
}
