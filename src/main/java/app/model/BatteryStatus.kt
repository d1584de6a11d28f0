/*
 * Holds one battery reading as nullable fields and turns it into the JSON object of the
 * BATTERY_STATUS section of a device report. Each toJson call builds a new JSONObject and hands
 * every field to CommonUtils.putJsonIfNotNull under a fixed snake_case key, so calls share nothing
 * and the instance is never changed.
 */
package app.model

import app.util.CommonUtils
import org.json.JSONObject

/** The BATTERY_STATUS section of a device report (CoreResultItem); [toJson] writes the keys the report codec reads back. */
data class BatteryStatus(
    val currentBatteryLevel: Int? = null,
    val currentBatteryScale: Int? = null,
    val currentBatteryPlugged: Int? = null,
    val currentBatteryStatus: Int? = null,
    val currentBatteryTechnology: String? = null,
    val currentBatteryTemperature: Int? = null,
    val currentBatteryHealth: Int? = null,
    val currentBatteryVoltage: Int? = null,
    val currentBatteryPresent: Boolean? = null,
    val currentAverage: Long? = null,
    val currentNow: Long? = null,
    val chargeCounter: Long? = null,
    val energyCounter: Long? = null,
) {
    /**
     * The key strings, not the property names, are what the report reader looks up, so a property
     * can be renamed freely but a key cannot.
     */
    fun toJson(): JSONObject = JSONObject().also {
        CommonUtils.putJsonIfNotNull(it, "current_battery_level", currentBatteryLevel)
        CommonUtils.putJsonIfNotNull(it, "current_battery_scale", currentBatteryScale)
        CommonUtils.putJsonIfNotNull(it, "current_battery_plugged", currentBatteryPlugged)
        CommonUtils.putJsonIfNotNull(it, "current_battery_status", currentBatteryStatus)
        CommonUtils.putJsonIfNotNull(it, "current_battery_technology", currentBatteryTechnology)
        CommonUtils.putJsonIfNotNull(it, "current_battery_temperature", currentBatteryTemperature)
        CommonUtils.putJsonIfNotNull(it, "current_battery_health", currentBatteryHealth)
        CommonUtils.putJsonIfNotNull(it, "current_battery_voltage", currentBatteryVoltage)
        CommonUtils.putJsonIfNotNull(it, "current_battery_present", currentBatteryPresent)
        // From here the keys start with battery_ and name the quantity after it, unlike the
        // current_battery_ keys above; currentAverage goes out as battery_current_average.
        CommonUtils.putJsonIfNotNull(it, "battery_current_average", currentAverage)
        CommonUtils.putJsonIfNotNull(it, "battery_current_now", currentNow)
        CommonUtils.putJsonIfNotNull(it, "battery_charge_counter", chargeCounter)
        CommonUtils.putJsonIfNotNull(it, "battery_energy_counter", energyCounter)
    }
}
