/*
 * Converts reflection and Wi-Fi scan results to and from org.json objects, picking one layout for
 * the whole instance from the integer mode given at construction. Reflection output starts from
 * the base mapper's header JSON, and reflectionToJson appends the version, config and reflection
 * keys. Wi-Fi scan output comes from the result's own toJsonString, re-parsed into a JSONObject.
 * Parsing in the companion first reads the shared header with parseHeader, then the type-specific
 * keys, and passes everything positionally to the result constructor. Callers must give each
 * instance the result type that matches its mode, because both directions cast or parse without
 * checking.
 */
package app.results

import app.util.CommonUtils
import app.model.WifiScanLocation
import org.json.JSONObject
import app.result.ResultData

/** Maps reflection results when [mode] is 0 and Wi-Fi scan results for any other mode. */
class ReflectionOrWifiScanResultMapper(val mode: Int) : BaseResultMapper<ResultData>() {

    /**
     * The cast is not checked against mode: a mode-0 mapper given a WifiScanResult, or a mode-1
     * mapper given a ReflectionResult, throws ClassCastException.
     */
    override fun toJson(input: ResultData) =
        when (mode) {
            0 -> reflectionToJson(input as ReflectionResult)
            else -> JSONObject((input as WifiScanResult).toJsonString())
        }

    /**
     * The branch is chosen by mode alone, not by the JSON content, so reflection JSON passed to a
     * mode-1 mapper fails at the first missing Wi-Fi key with a JSONException.
     */
    override fun fromJson(input: JSONObject) =
        when (mode) {
            0 -> parseReflection(input)
            else -> parseWifiScan(input)
        }

    /**
     * Uses the same routing as the ResultData override but accepts an argument typed only as Any;
     * Kotlin picks this overload only when the argument's static type is not ResultData.
     */
    @Suppress("UNCHECKED_CAST")
    fun toJson(item: Any) = when (mode) {
        0 -> reflectionToJson(item as ReflectionResult)
        else -> JSONObject((item as WifiScanResult).toJsonString())
    }

    companion object {
        /**
         * Each key is read with a required getter, so a missing key or an incompatible value
         * throws JSONException and no partial result is returned.
         */
        fun parseReflection(jsonObject: JSONObject): ReflectionResult {
            val header = parseHeader(jsonObject)
            val reflection: String = jsonObject.getString("REFLECTION")
            val appVersionCode: String = jsonObject.getString("APP_VRS_CODE")
            val dataCollectorVersionCode: String = jsonObject.getString("DC_VRS_CODE")
            val databaseVersionCode: Int = jsonObject.getInt("DB_VRS_CODE")
            val androidVersion: String = jsonObject.getString("ANDROID_VRS")
            // ANDROID_SDK is read as a String here, whereas parseWifiScan reads the same key as an
            // Int.
            val androidSDK: String = jsonObject.getString("ANDROID_SDK")
            val clientVersionCode: Long = jsonObject.getLong("CLIENT_VRS_CODE")
            val cohortId: String = jsonObject.getString("COHORT_ID")
            val reportConfigRevision: Int = jsonObject.getInt("REPORT_CONFIG_REVISION")
            val reportConfigId: Int = jsonObject.getInt("REPORT_CONFIG_ID")
            val configHash: String = jsonObject.getString("CONFIG_HASH")

            // Arguments are positional: the six header fields come first, then versions and
            // config, with the reflection text last even though it was read first.
            return ReflectionResult(
                header.dataEndpoint,
                header.id,
                header.taskName,
                header.jobType,
                header.taskId,
                header.timeOfResult,
                appVersionCode,
                dataCollectorVersionCode,
                databaseVersionCode,
                androidVersion,
                androidSDK,
                clientVersionCode,
                cohortId,
                reportConfigRevision,
                reportConfigId,
                configHash,
                reflection
            )
        }


        /**
         * Writes the version and config keys unconditionally and each connection and Wi-Fi field
         * through putJsonIfNotNull, so a null value leaves its key out instead of storing JSON
         * null. No header keys are added here, unlike reflectionToJson.
         */
        fun wifiScanToJson(result: WifiScanResult): JSONObject {
            val jsonObject = JSONObject()
            jsonObject.put("APP_VRS_CODE", result.appVersion)
            jsonObject.put("DC_VRS_CODE", result.sdkVersionCode)
            jsonObject.put("DB_VRS_CODE", result.databaseVersionCode)
            jsonObject.put("ANDROID_VRS", result.androidReleaseName)
            jsonObject.put("ANDROID_SDK", result.androidSdk)
            jsonObject.put("CLIENT_VRS_CODE", result.clientVersionCode)
            jsonObject.put("COHORT_ID", result.cohortId)
            jsonObject.put("REPORT_CONFIG_REVISION", result.reportConfigRevision)
            jsonObject.put("REPORT_CONFIG_ID", result.reportConfigId)
            jsonObject.put("CONFIG_HASH", result.configHash)
            CommonUtils.putJsonIfNotNull(jsonObject, "CONNECTION_ID", result.connectionId)
            CommonUtils.putJsonIfNotNull(jsonObject, "CONNECTION_START_TIME", result.connectionStartTime)
            CommonUtils.putJsonIfNotNull(jsonObject, "wifi_bssid", result.bssid)
            CommonUtils.putJsonIfNotNull(jsonObject, "wifi_ssid", result.ssid)
            CommonUtils.putJsonIfNotNull(jsonObject, "wifi_rssi", result.rssi)
            CommonUtils.putJsonIfNotNull(jsonObject, "wifi_frequency", result.frequency)
            CommonUtils.putJsonIfNotNull(jsonObject, "wifi_capabilities", result.capabilities)
            CommonUtils.putJsonIfNotNull(jsonObject, "wifi_channel_width", result.channelWidth)
            CommonUtils.putJsonIfNotNull(jsonObject, "wifi_standard", result.wifiStandard)
            CommonUtils.putJsonIfNotNull(
                jsonObject,
                "wifi_information_elements",
                result.informationElements
            )
            // The safe call turns a missing scan location into null, which putJsonIfNotNull then
            // skips; otherwise the value returned by the location's toJson is stored.
            CommonUtils.putJsonIfNotNull(
                jsonObject,
                "wifi_scan_location",
                result.scanLocation?.toJson()
            )
            return jsonObject
        }

        /**
         * The five core Wi-Fi keys and all version and config keys are required and throw
         * JSONException when absent. Channel width, standard, information elements, scan location,
         * connection id and connection start time are optional and become null when missing.
         */
        fun parseWifiScan(jsonObject: JSONObject): WifiScanResult {
            val header = parseHeader(jsonObject)
            val bssid =
                jsonObject.getString("wifi_bssid")
            val ssid =
                jsonObject.getString("wifi_ssid")
            val wifiRssiValue =
                jsonObject.getInt("wifi_rssi")
            val wifiFrequencyValue =
                jsonObject.getInt("wifi_frequency")
            val capabilities =
                jsonObject.getString("wifi_capabilities")

            val wifiChannelWidthValue =
                CommonUtils.getIntIfKeyPresent("wifi_channel_width", jsonObject)
            val wifiStandardValue =
                CommonUtils.getIntIfKeyPresent("wifi_standard", jsonObject)
            val wifiInformationElementsValue =
                CommonUtils.getStringIfKeyPresent("wifi_information_elements", jsonObject)
            // The scan location is read back as a string, possibly null, and passed to
            // WifiScanLocation.fromJson to rebuild the entity.
            val wifiScanLocationValue =
                CommonUtils.getStringIfKeyPresent("wifi_scan_location", jsonObject)
            val wifiScanLocationEntity = WifiScanLocation.fromJson(wifiScanLocationValue)

            val appVersion: String =
                jsonObject.getString("APP_VRS_CODE")
            val sdkVersionCode: String =
                jsonObject.getString("DC_VRS_CODE")
            val databaseVersionCode: Int =
                jsonObject.getInt("DB_VRS_CODE")
            val androidReleaseName: String =
                jsonObject.getString("ANDROID_VRS")
            val androidSDK: Int =
                jsonObject.getInt("ANDROID_SDK")
            val clientVersionCode: Long =
                jsonObject.getLong("CLIENT_VRS_CODE")
            val cohortId: String =
                jsonObject.getString("COHORT_ID")
            val reportConfigRevision: Int =
                jsonObject.getInt("REPORT_CONFIG_REVISION")
            val reportConfigId: Int =
                jsonObject.getInt("REPORT_CONFIG_ID")
            val configHash: String = jsonObject.getString("CONFIG_HASH")

            val connectionId: String? = CommonUtils.getStringIfKeyPresent(
                "CONNECTION_ID",
                jsonObject
            )

            val connectionStartTime: Long? = CommonUtils.getLongIfKeyPresent(
                "CONNECTION_START_TIME",
                jsonObject
            )
            // Positional order must match WifiScanResult's constructor: header fields, then
            // versions and config, then connection fields, then the Wi-Fi fields in the order they
            // were read.
            return WifiScanResult(
                header.dataEndpoint,
                header.id,
                header.taskName,
                header.jobType,
                header.taskId,
                header.timeOfResult,
                appVersion,
                sdkVersionCode,
                databaseVersionCode,
                androidReleaseName,
                androidSDK,
                clientVersionCode,
                cohortId,
                reportConfigRevision,
                reportConfigId,
                configHash,
                connectionId,
                connectionStartTime,
                bssid,
                ssid,
                wifiRssiValue,
                wifiFrequencyValue,
                capabilities,
                wifiChannelWidthValue,
                wifiStandardValue,
                wifiInformationElementsValue,
                wifiScanLocationEntity,
            )
        }
    }

    /**
     * Builds on the header JSON from the base mapper, adding TIME from timeOfResult plus every key
     * parseReflection reads. Because put replaces any key already present, these values override
     * header keys with the same name.
     */
    fun reflectionToJson(result: ReflectionResult) = super.toJson(result).apply {
        put("TIME", result.timeOfResult)
        put("APP_VRS_CODE", result.appVersion)
        put("DC_VRS_CODE", result.sdkVersionCode)
        put("DB_VRS_CODE", result.databaseVersionCode)
        put("ANDROID_VRS", result.androidReleaseName)
        put("ANDROID_SDK", result.androidSdk)
        put("CLIENT_VRS_CODE", result.clientVersionCode)
        put("COHORT_ID", result.cohortId)
        put("REPORT_CONFIG_REVISION", result.reportConfigRevision)
        put("REPORT_CONFIG_ID", result.reportConfigId)
        put("CONFIG_HASH", result.configHash)
        put("REFLECTION", result.reflection)
    }
}
