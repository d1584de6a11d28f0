/*
 * Writes a CrossTaskDelay as a JSON object under two fixed keys and reads one back from the same
 * keys.
 */
package app.config.mapper

import app.config.CrossTaskDelay
import org.json.JSONException
import org.json.JSONObject

/**
 * Maps the cross-task delays of the task config to JSON.
 */
class CrossTaskDelayConfigJsonMapper {

    @Throws(JSONException::class)
    fun toJson(delay: CrossTaskDelay): JSONObject = JSONObject().apply {
        put("group_name", delay.groupName)
        put("delay_in_millis", delay.delayInMillis)
    }

    /**
     * Throws JSONException when either key is missing or its value can't be read as that type.
     */
    @Throws(JSONException::class)
    fun fromJson(json: JSONObject) = CrossTaskDelay(json.getString("group_name"), json.getLong("delay_in_millis"))
}
