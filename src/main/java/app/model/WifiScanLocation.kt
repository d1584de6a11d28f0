package app.model

import app.util.CommonUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * Where the device was when a measurement or a Wi-Fi scan was taken. [toJson] and [parse] use the
 * same keys, so a written location reads back unchanged.
 */
data class WifiScanLocation(
    val latitude: Double,
    val longitude: Double,
    val altitude: Double? = null,
    val accuracy: Float? = null,
    val provider: String? = null,
    val time: Long? = null,
) {
    fun toJson(): JSONObject = JSONObject().also {
        it.put("latitude", latitude)
        it.put("longitude", longitude)
        CommonUtils.putJsonIfNotNull(it, "altitude", altitude)
        CommonUtils.putJsonIfNotNull(it, "accuracy", accuracy?.toDouble())
        CommonUtils.putJsonIfNotNull(it, "provider", provider)
        CommonUtils.putJsonIfNotNull(it, "time", time)
    }

    fun toJsonString(): String = toJson().toString()

    companion object {
        /** The location written by [toJson]; null for absent, blank or malformed text. */
        @JvmStatic
        fun parse(text: String?): WifiScanLocation? {
            if (text.isNullOrBlank()) return null
            return try {
                val json = JSONObject(text)
                WifiScanLocation(
                    latitude = json.getDouble("latitude"),
                    longitude = json.getDouble("longitude"),
                    altitude = CommonUtils.getDoubleIfKeyPresent("altitude", json),
                    accuracy = CommonUtils.getFloatIfKeyPresent("accuracy", json),
                    provider = CommonUtils.getStringIfKeyPresent("provider", json),
                    time = CommonUtils.getLongIfKeyPresent("time", json),
                )
            } catch (e: JSONException) {
                null
            }
        }

        @JvmStatic
        fun fromJson(text: String?): WifiScanLocation? = parse(text)

        @JvmStatic
        fun fromString(text: String?): WifiScanLocation? = parse(text)
    }
}
