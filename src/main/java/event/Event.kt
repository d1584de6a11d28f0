package event

import org.json.JSONArray
import org.json.JSONObject

/**
 * Something a measurement recorded: its [name], its [params] (null when it has none) and [time], the
 * ms since the measurement started.
 */
class Event(val name: String, val params: Array<EventParam>?, val time: Long) {

    /** One named value of an event. */
    class EventParam(val value: Any?, val name: String)

    /** {"name":…,"time":…,"params":{name:value,…}}; a value that is no JSON value is written as its string. */
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("name", name)
        json.put("time", time)
        if (params != null) {
            val values = JSONObject()
            for (param in params) {
                val value = param.value
                values.put(param.name, if (value == null || value is Number || value is Boolean || value is String) value ?: JSONObject.NULL else value.toString())
            }
            json.put("params", values)
        }
        return json
    }

    override fun toString(): String = toJson().toString()

    companion object {
        /** The events as a JSON array. */
        @JvmStatic
        fun toJsonArray(events: List<Event>): JSONArray = JSONArray().apply { events.forEach { put(it.toJson()) } }
    }
}
