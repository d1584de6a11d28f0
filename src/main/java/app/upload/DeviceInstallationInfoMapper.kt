/*
 * Turns either a ClientConfig or a VideoTestResult into upload data, with the branch fixed by the
 * mode given at construction. Mode 0 builds a new JSONObject from the config field by field. The
 * other mode parses the result's stored JSON string and passes it to reportKeys, which drops the
 * header keys and returns a HashMap. The two branches return different types, so a caller must
 * know which mode it built to use the result.
 */
package app.upload

import app.config.ClientConfig
import app.results.Mapper
import app.results.VideoTestResult
import app.util.CommonUtils
import org.json.JSONObject

/**
 * [mode] 0 maps the installation info (ClientConfig) to the JSONObject sent as an upload's
 * "installation"; any other mode maps a VideoTestResult to the report row values of its stored
 * JSON. An input of the other type throws ClassCastException.
 */
class DeviceInstallationInfoMapper(val mode: Int) : Mapper<Any, Any> {
    /**
     * The mode is a val, so one instance always takes the same branch:
     * DeviceInstallationInfoMapper(0).map(config) yields a JSONObject, and
     * DeviceInstallationInfoMapper(1).map(video) yields a HashMap.
     */
    override fun map(input: Any): Any {
        return when (mode) {
            // A new JSONObject is built on each call, so no state is shared between uploads.
            0 -> installationJson(input as ClientConfig)
            else -> reportKeys(JSONObject((input as VideoTestResult).toJsonString()))
        }
    }

    /** Values the device could not tell (null) are left out. */
    private fun installationJson(config: ClientConfig): JSONObject = JSONObject().also {
        // The key names are what the server gets under "installation", so renaming one changes the
        // upload format. Fields that may be null go through putJsonIfNotNull, which leaves the key
        // out instead of writing it.
        CommonUtils.putJsonIfNotNull(it, "model", config.model)
        CommonUtils.putJsonIfNotNull(it, "manufacturer", config.manufacturer)
        CommonUtils.putJsonIfNotNull(it, "manufacturer_code", config.manufacturerCode)
        // From here on, keys are written with a plain put, without the null check used for the
        // fields around them.
        it.put("version_code", config.versionCode)
        it.put("phone_type", config.phoneType)
        it.put("connection_type", config.connectionType)
        CommonUtils.putJsonIfNotNull(it, "nr_state", config.nrState)
        it.put("collect_time", config.collectTime)
        it.put("settings_version", config.settingsVersion)
        it.put("session_id", config.sessionId)
        CommonUtils.putJsonIfNotNull(it, "type_allocation_code", config.typeAllocationCode)
        it.put("config_id", config.configId)
        it.put("package_name", config.packageName)
        it.put("target_sdk_version", config.targetSdkVersion)
        it.put("fine_location_granted", config.fineLocationGranted)
        it.put("coarse_location_granted", config.coarseLocationGranted)
        it.put("background_location_granted", config.backgroundLocationGranted)
        it.put("phone_state_granted", config.phoneStateGranted)
        it.put("has_core_config", config.hasCoreConfig)
        it.put("has_speeds_config", config.hasSpeedsConfig)
        it.put("has_speeds_wifi_config", config.hasSpeedsWifiConfig)
        it.put("api_level_name", config.apiLevelName)
        it.put("play_services_version", config.playServicesVersion)
        // Latitude and longitude are checked separately, so either one can appear without the
        // other.
        CommonUtils.putJsonIfNotNull(it, "latitude", config.latitude)
        CommonUtils.putJsonIfNotNull(it, "longitude", config.longitude)
        CommonUtils.putJsonIfNotNull(it, "network_operator_name", config.networkOperatorName)
        CommonUtils.putJsonIfNotNull(it, "sim_operator_name", config.simOperatorName)
        it.put("phone_count", config.phoneCount)
        CommonUtils.putJsonIfNotNull(it, "soc_manufacturer", config.socManufacturer)
        CommonUtils.putJsonIfNotNull(it, "soc_model", config.socModel)
        CommonUtils.putJsonIfNotNull(it, "sku", config.sku)
        CommonUtils.putJsonIfNotNull(it, "odm_sku", config.odmSku)
        CommonUtils.putJsonIfNotNull(it, "tags", config.tags)
        CommonUtils.putJsonIfNotNull(it, "memory", config.memory)
        CommonUtils.putJsonIfNotNull(it, "storage", config.storage)
        CommonUtils.putJsonIfNotNull(it, "language", config.language)
        CommonUtils.putJsonIfNotNull(it, "country", config.country)
        CommonUtils.putJsonIfNotNull(it, "http_agent", config.httpAgent)
        CommonUtils.putJsonIfNotNull(it, "screen_width", config.screenWidth)
        CommonUtils.putJsonIfNotNull(it, "screen_height", config.screenHeight)
        CommonUtils.putJsonIfNotNull(it, "hardware", config.hardware)
    }
}
