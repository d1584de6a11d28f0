package app.model

import org.json.JSONException
import org.json.JSONObject

/**
 * The SIGNAL_STRENGTH_FIELDS section of a device report: the fields read from the device's signal
 * strength, by name. [toJson] and [parse] use the names as keys.
 */
data class SignalStrengthFields(val fields: Map<String, Any?>) {

    fun toJson(): JSONObject = JSONObject().also { json ->
        fields.forEach { (name, value) -> if (value != null) json.put(name, value) }
    }

    companion object {
        /** The fields written by [toJson]; null for absent, blank or malformed text. */
        @JvmStatic
        fun parse(text: String?): SignalStrengthFields? {
            if (text.isNullOrBlank()) return null
            return try {
                val json = JSONObject(text)
                SignalStrengthFields(json.keys().asSequence().associateWith { json.get(it) })
            } catch (e: JSONException) {
                null
            }
        }
    }
}
