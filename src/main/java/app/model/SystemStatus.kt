/*
 * Turns the six device-state readings of a report into one flat JSON object. Every field is
 * nullable, so each one goes through CommonUtils.putJsonIfNotNull rather than a plain put.
 */
package app.model

import app.util.CommonUtils
import org.json.JSONObject

/** The SYSTEM_STATUS section of a device report (CoreResultItem); [toJson] writes the keys the report codec reads back. */
data class SystemStatus(
    val isForeground: Boolean? = null,
    val isDeviceIdle: Boolean? = null,
    val isPowerSaveMode: Boolean? = null,
    val isAppInactive: Boolean? = null,
    val appStandbyBucket: Int? = null,
    val isIgnoringBatteryOptimizations: Boolean? = null,
) {
    fun toJson(): JSONObject = JSONObject().also {
        // The key for isForeground is foreground_app_process, not a snake_case copy of the
        // property name, so renaming either side breaks the match with the reading side.
        CommonUtils.putJsonIfNotNull(it, "foreground_app_process", isForeground)
        CommonUtils.putJsonIfNotNull(it, "is_device_idle", isDeviceIdle)
        CommonUtils.putJsonIfNotNull(it, "is_power_save_mode", isPowerSaveMode)
        CommonUtils.putJsonIfNotNull(it, "is_app_inactive", isAppInactive)
        CommonUtils.putJsonIfNotNull(it, "app_standby_bucket", appStandbyBucket)
        CommonUtils.putJsonIfNotNull(it, "is_ignoring_battery_optimizations", isIgnoringBatteryOptimizations)
    }
}
