package app.upload

import app.results.BaseResultMapper
import org.json.JSONObject

/**
 * The keys a result's stored JSON holds after the header, as a report row's values: results are
 * sent under the same keys they are stored with. The header (ids, task, job type, endpoint and
 * time) is left out; the row carries the result's NAME instead.
 */
internal fun reportKeys(json: JSONObject): HashMap<String, Any?> {
    val header = setOf(
        BaseResultMapper.Keys.ID, BaseResultMapper.Keys.TASK_ID, BaseResultMapper.Keys.TASK_NAME,
        BaseResultMapper.Keys.JOB_TYPE, BaseResultMapper.Keys.DATA_ENDPOINT, BaseResultMapper.Keys.TIME_OF_RESULT
    )
    val map = HashMap<String, Any?>()
    json.keys().forEach { key -> if (key !in header) map[key] = json.get(key) }
    return map
}
