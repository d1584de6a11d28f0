/*
 * Converts two kinds of result record to and from org.json objects: a device report, which carries
 * app and configuration values plus many optional radio, network, power and device sections, and a
 * download throughput measurement. The kind given to the constructor decides which writer toJson
 * calls and which parser fromJson calls, so one codec instance handles one record type. Both
 * writers start from the base mapper's JSON and add flat keys to it, and both parsers read the
 * shared header with parseHeader before reading their own keys. In a device report, most sections
 * are read back as JSON text and parsed one at a time, so a malformed section parsed here drops
 * only that section. A missing required top-level key makes the whole parse fail with a
 * JSONException.
 */
package app.results

import app.util.CommonUtils.Companion.getBooleanIfKeyPresent
import app.util.CommonUtils.Companion.getIntIfKeyPresent
import app.util.CommonUtils.Companion.getLongIfKeyPresent
import app.util.CommonUtils.Companion.getStringIfKeyPresent
import app.util.CommonUtils.Companion.putJsonIfNotNull
import app.model.BatteryStatus
import app.model.CellInfoCdma
import app.model.CellInfoGsm
import app.model.CellInfoLte
import app.model.CellInfoWcdma
import app.model.DataUsage
import app.model.DeviceConnection
import app.model.DeviceInfo
import app.model.DeviceSettings
import app.model.DhcpStatus
import app.model.EsimStatus
import app.model.LastPublicIp
import app.model.LocationSettings
import app.model.LteReflection
import app.model.NetworkCapability
import app.model.PermissionState
import app.model.PhysicalChannelConfig
import app.model.ScreenStatus
import app.model.ServiceState
import app.model.SignalStrengthFields
import app.model.SimCarrier
import app.model.Subscriptions
import app.model.SystemStatus
import app.model.TelephonyData
import app.model.TelephonyDisplayInfo
import app.model.WifiScanLocation
import app.model.WifiStatus
import app.result.ResultData
import org.json.JSONException
import org.json.JSONObject

/**
 * kind is fixed at construction and read on every toJson and fromJson call. KIND_DEVICE_REPORT is
 * the only value with its own branch, so 1, -5 or any other number selects the throughput download
 * format in both directions.
 */
class ReportJsonCodec(@JvmField val kind: Int) : BaseResultMapper<ResultData>() {

    /**
     * Casts the generic result to the type that kind implies before writing. A result of the other
     * type throws ClassCastException rather than being written in the wrong layout. For example, a
     * codec built with kind 0 that is given a ThroughputDownloadResult fails at the cast to
     * CoreResultItem.
     */
    override fun toJson(input: ResultData): JSONObject =
        when (kind) {
            KIND_DEVICE_REPORT -> toJsonDeviceReport(input as CoreResultItem)
            else -> toJsonThroughputDownload(input as ThroughputDownloadResult)
        }

    /**
     * Picks the parser that matches kind, so the value returned has that parser's concrete type:
     * CoreResultItem for kind 0 and ThroughputDownloadResult for anything else. A JSONException
     * from a required key is not caught here and reaches the caller.
     */
    override fun fromJson(input: JSONObject): ResultData =
        when (kind) {
            KIND_DEVICE_REPORT -> parseDeviceReport(input)
            else -> parseThroughputDownload(input)
        }


    /**
     * Takes the JSON built by the base mapper's toJson and adds the device report keys to that
     * same object inside apply, which returns it. Version and configuration values are written
     * with put every time, because parseDeviceReport reads them with throwing getters. Each
     * optional section goes through putJsonIfNotNull after a ?. call, so a null section hands null
     * to the helper. Key names here must match the ones parseDeviceReport looks up exactly, or the
     * value is lost on the way back.
     */
    fun toJsonDeviceReport(input: CoreResultItem): JSONObject {
        return super.toJson(input).apply {
            val appVersion = input.appVersion
            put("app_version", appVersion)
            put("device_sdk_int", input.deviceSdkInt)
            put("app_version", appVersion)
            // CLIENT_VRS_CODE is read back with getLong, DC_VRS_CODE with getString and
            // DB_VRS_CODE with getInt. If you change the Kotlin type of one of these fields,
            // change the matching getter in parseDeviceReport as well.
            put("CLIENT_VRS_CODE", input.clientVrsCode)
            put("DC_VRS_CODE", input.dcVrsCode)
            put("ANDROID_VRS", input.androidVrsCode)
            put("DB_VRS_CODE", input.dbVrsCode)
            // The reader needs all four of these keys: the revision and ID through getInt, and
            // CONFIG_HASH and COHORT_ID through getString. Leaving any of them out makes
            // parseDeviceReport throw.
            put("REPORT_CONFIG_REVISION", input.reportConfigRevision)
            put("REPORT_CONFIG_ID", input.reportConfigId)
            put("CONFIG_HASH", input.configHash)
            put("COHORT_ID", input.cohortId)
            // Each nested section is turned into JSON by its model's own toJson. On the way back,
            // the parser fetches the value under the same key as a string and re-parses it with
            // the JSONObject constructor, so the stored value must be JSON object text.
            putJsonIfNotNull(this, "SERVICE_STATE", input.serviceState?.toJson())
            putJsonIfNotNull(this, "PERMISSION_STATE", input.permissionState?.toJson())
            putJsonIfNotNull(this, "LOCATION_DATA", input.locationData?.toJson())
            // LOCATION_SETTINGS is built inline rather than through a model toJson. A fresh
            // JSONObject holding only location_enabled is turned into text, so the key holds a
            // string and not a nested object. For example, enabled = true gives the string
            // {"location_enabled":true}, and parseDeviceReport re-parses that into
            // LocationSettings(true).
            val locationSettings = input.locationSettings?.let {
                JSONObject().run {
                    putJsonIfNotNull(this, "location_enabled", it.enabled)
                    this.toString()
                }
            }
            putJsonIfNotNull(this, "LOCATION_SETTINGS", locationSettings)
            putJsonIfNotNull(this, "SUBSCRIPTIONS", input.subscriptions?.toJson())
            putJsonIfNotNull(this, "TELEPHONY_DATA", input.telephonyData?.toJson())
            // CELLS_INFO and NETWORK_CONNECTION_TYPE are plain values, not sections. The reader
            // takes CELLS_INFO back as optional raw text and NETWORK_CONNECTION_TYPE through
            // optInt, which falls back to -1.
            putJsonIfNotNull(this, "CELLS_INFO", input.cellsInfo)
            putJsonIfNotNull(this, "NETWORK_CONNECTION_TYPE", input.networkConnectionType)
            putJsonIfNotNull(this, "SYSTEM_STATUS", input.systemStatus?.toJson())
            // EXPERIMENTAL is passed through as is, and the reader returns it as an optional
            // string without parsing it.
            putJsonIfNotNull(this, "EXPERIMENTAL", input.experimental)
            putJsonIfNotNull(this, "WIFI_STATUS", input.wifiStatus?.toJson())
            putJsonIfNotNull(this, "DHCP_STATUS", input.dhcpStatus?.toJson())
            putJsonIfNotNull(this, "NETWORK_CAPABILITY", input.networkCapability?.toJson())
            putJsonIfNotNull(this, "BATTERY_STATUS", input.batteryStatus?.toJson())
            putJsonIfNotNull(this, "CELL_INFO_GSM", input.cellInfoGsm?.toJson())
            putJsonIfNotNull(this, "CELL_INFO_LTE", input.cellInfoLte?.toJson())
            putJsonIfNotNull(this, "CELL_INFO_CDMA", input.cellInfoCdma?.toJson())
            putJsonIfNotNull(this, "CELL_INFO_WCDMA", input.cellInfoWcdma?.toJson())
            putJsonIfNotNull(this, "SIM_CARRIER", input.simCarrier?.toJson())
            putJsonIfNotNull(this, "LTE_REFLECTION", input.lteReflection?.toJson())
            putJsonIfNotNull(this, "SCREEN_STATUS", input.screenStatus?.toJson())
            putJsonIfNotNull(this, "ESIM_STATUS", input.esimStatus?.toJson())
            putJsonIfNotNull(this, "DEVICE_SETTINGS", input.deviceSettings?.toJson())
            putJsonIfNotNull(this, "SIGNAL_STRENGTH_FIELDS", input.signalStrengthFields?.toJson())
            putJsonIfNotNull(this, "DATA_USAGE", input.dataUsage?.toJson())
            putJsonIfNotNull(this, "TELEPHONY_DISPLAY_INFO", input.telephonyDisplayInfo?.toJson())
            putJsonIfNotNull(this, "LAST_PUBLIC_IP", input.lastPublicIp?.toJson())
            putJsonIfNotNull(this, "TELEPHONY_PHYSICAL_CHANNEL_CONFIG", input.physicalChannelConfig?.toJson())
            // ELAPSED_REAL_TIME is optional on both sides. AUDIO_MODE on the next line is written
            // with plain put because the reader takes it with getInt and needs it to be present.
            putJsonIfNotNull(this, "ELAPSED_REAL_TIME", input.elapsedRealTime)
            put("AUDIO_MODE", input.audioMode)
            putJsonIfNotNull(this, "DEVICE_CONNECTION", input.deviceConnection?.toJson())
            putJsonIfNotNull(this, "DEVICE_INFO", input.deviceInfo?.toJson())
        }
    }


    /**
     * Adds the throughput download keys to the base mapper's JSON. The keys written with put are
     * exactly the eight that parseThroughputDownload reads with throwing getters. The AWS
     * diagnostic, edge location and cache keys, plus the times, cumulative bytes and events keys,
     * are optional on both sides and go through putJsonIfNotNull.
     */
    fun toJsonThroughputDownload(input: ThroughputDownloadResult): JSONObject {
        return super.toJson(input).apply {
            // speed and bytesOnly are read back with getDouble and testSize with getLong. Keep
            // these Kotlin types in line with those getters.
            put("THROUGHPUT_DOWNLOAD_SPEED", input.speed)
            put("THROUGHPUT_DOWNLOAD_SPEED_TEST_BYTES_ONLY", input.bytesOnly)
            put("THROUGHPUT_DOWNLOAD_TEST_SERVER", input.testServer)
            putJsonIfNotNull(this, "THROUGHPUT_DOWNLOAD_AWS_DIAGNOSTIC", input.awsDiagnostic)
            put("THROUGHPUT_DOWNLOAD_TEST_SIZE", input.testSize)
            put("THROUGHPUT_DOWNLOAD_TEST_STATUS", input.testStatus)
            put("THROUGHPUT_DOWNLOAD_DNS_LOOKUP_TIME", input.dnsLookupTime)
            put("THROUGHPUT_DOWNLOAD_TTFA", input.ttfa)
            put("THROUGHPUT_DOWNLOAD_TTFB", input.ttfb)
            putJsonIfNotNull(this, "THROUGHPUT_DOWNLOAD_AWS_EDGE_LOCATION", input.awsEdgeLocation)
            putJsonIfNotNull(this, "THROUGHPUT_DOWNLOAD_AWS_X_CACHE", input.awsXCache)
            // TIMES, CUMULATIVE_BYTES and EVENTS come back to the reader as raw strings. No
            // structure inside them is parsed by this codec.
            putJsonIfNotNull(this, "THROUGHPUT_DOWNLOAD_TIMES", input.times)
            putJsonIfNotNull(this, "THROUGHPUT_DOWNLOAD_CUMULATIVE_BYTES", input.cumulativeBytes)
            putJsonIfNotNull(this, "THROUGHPUT_DOWNLOAD_EVENTS", input.events)
        }
    }

    companion object {
        /**
         * The only kind value that toJson and fromJson test for. Every other value falls to the
         * throughput branch.
         */
        const val KIND_DEVICE_REPORT = 0

    /**
     * Rebuilds a CoreResultItem in three tiers. First come the header from parseHeader, the ten
     * version and configuration keys and, near the end, AUDIO_MODE; these use throwing getters, so
     * one missing or mistyped key makes the whole call throw JSONException. Plain optional values
     * use the IfKeyPresent helpers or optInt. Each optional section is fetched as text, skipped
     * when null or blank, parsed inside its own try and left null on JSONException. The exceptions
     * are locationData, signalStrengthFields and dataUsage, which are handed to their models'
     * parse functions instead.
     */
    @JvmStatic
    fun parseDeviceReport(input: JSONObject): CoreResultItem {
        // parseHeader supplies the fields shared with other result types. They are copied onto the
        // result only at the very end.
        val header = parseHeader(input)
        val deviceSdkInt = input.getString("device_sdk_int")
        val androidVrsCode = input.getString("ANDROID_VRS")

            val appVersion = input.getString("app_version")
            // CLIENT_VRS_CODE is the only version key read as a Long. The others are strings or
            // ints.
            val clientVrsCode = input.getLong("CLIENT_VRS_CODE")
            val dcVrsCode = input.getString("DC_VRS_CODE")
            val dbVrsCode = input.getInt("DB_VRS_CODE")
            val reportConfigRevision = input.getInt("REPORT_CONFIG_REVISION")
            val reportConfigId = input.getInt("REPORT_CONFIG_ID")

            val configHash = input.getString("CONFIG_HASH")
            val cohortId = input.getString("COHORT_ID")

            // CELLS_INFO stays as raw text and is not turned into a model here.
            val cellsInfo = getStringIfKeyPresent("CELLS_INFO", input)
            // optInt returns -1 when NETWORK_CONNECTION_TYPE is absent or cannot be coerced to an
            // int. A report without the key therefore still parses and carries -1 instead of
            // failing.
            val networkConnectionType = input.optInt("NETWORK_CONNECTION_TYPE", -1)

            val serviceStateObj = getStringIfKeyPresent("SERVICE_STATE", input)
            var serviceState: ServiceState? = null
            // Every section below uses this guard. Text that is null, empty or whitespace only
            // skips parsing and leaves the section null. For example, a value of three spaces
            // never reaches JSONObject, and serviceState stays null.
            if (serviceStateObj != null && serviceStateObj.isNotEmpty() && serviceStateObj.isNotBlank()) {
                // The try covers both the JSONObject parse and every throwing getter inside it.
                // The empty catch leaves serviceState null, so a broken section does not stop the
                // rest of the report.
                try {
                    val json = JSONObject(serviceStateObj)
                    // is_manual and is_roaming use getBoolean, so both are required. If either is
                    // missing, the JSONException is caught and the whole ServiceState is dropped,
                    // even when the other keys are present. For example,
                    // {"is_manual":true,"state":0} gives a null serviceState because is_roaming is
                    // absent.
                    val isManual = json.getBoolean("is_manual")
                    val operatorAlphaLong = getStringIfKeyPresent("operator_alpha_long", json)
                    // operator_numeric is stored in networkOperatorName, and operator_alpha_long
                    // above is stored in networkOperatorLongName.
                    val operatorNumeric = getStringIfKeyPresent("operator_numeric", json)
                    val isRoaming = json.getBoolean("is_roaming")
                    val state = getIntIfKeyPresent("state", json)
                    val isUsingCarrierAggregation = getBooleanIfKeyPresent("is_using_carrier_aggregation", json)
                    val serviceStateContent = getStringIfKeyPresent("service_state_content", json)
                    val cellBandwidths = getStringIfKeyPresent("cell_bandwidths", json)
                    // service_state_update_time is read as a Long and becomes updateTime on the
                    // model.
                    val serviceStateTime = getLongIfKeyPresent("service_state_update_time", json)
                    val networkRegistrationInfo = getStringIfKeyPresent("network_registration_info", json)
                    serviceState = ServiceState(
                        isManualSelection = isManual,
                        networkOperatorLongName = operatorAlphaLong,
                        networkOperatorName = operatorNumeric,
                        isRoaming = isRoaming,
                        state = state,
                        isUsingCarrierAggregation = isUsingCarrierAggregation,
                        serviceStateContent = serviceStateContent,
                        cellBandwidths = cellBandwidths,
                        updateTime = serviceStateTime,
                        networkRegistrationInfo = networkRegistrationInfo
                    )
                } catch (e: JSONException) {
                }
            }

            val permissionStateObj = getStringIfKeyPresent("PERMISSION_STATE", input)
            var permissionState: PermissionState? = null
            if (permissionStateObj != null && permissionStateObj.isNotEmpty() && permissionStateObj.isNotBlank()) {
                try {
                    val json = JSONObject(permissionStateObj)
                    // has_read_phone_state, has_fine_location and has_coarse_location are required
                    // ints. Only has_access_background_location is fetched through an IfKeyPresent
                    // helper, so its absence alone does not drop the PermissionState, while losing
                    // any of the other three does.
                    val hasReadPhone = json.getInt("has_read_phone_state")
                    val hasFineLocation = json.getInt("has_fine_location")
                    val hasCoarseLocation = json.getInt("has_coarse_location")
                    val hasAccessBackgroundLocation = getIntIfKeyPresent("has_access_background_location", json)
                    permissionState = PermissionState(
                        hasReadPhoneState = hasReadPhone,
                        hasFineLocation = hasFineLocation,
                        hasCoarseLocation = hasCoarseLocation,
                        hasAccessBackgroundLocation = hasAccessBackgroundLocation
                    )
                } catch (e: JSONException) {
                }
            }

            val locationDataObj = getStringIfKeyPresent("LOCATION_DATA", input)
            // LOCATION_DATA goes straight to WifiScanLocation.parse, even when it is null or
            // blank. No blank check or try wraps this call, so that parse function decides how
            // such text is handled.
            val locationData = WifiScanLocation.parse(locationDataObj)

            val locationSettingsObj = getStringIfKeyPresent("LOCATION_SETTINGS", input)
            var locationSettings: LocationSettings? = null
            if (locationSettingsObj != null && locationSettingsObj.isNotEmpty() && locationSettingsObj.isNotBlank()) {
                try {
                    val json = JSONObject(locationSettingsObj)
                    // Traced end to end: the {"location_enabled":true} text written by
                    // toJsonDeviceReport is read back here as true and becomes
                    // LocationSettings(true).
                    val enabled = getBooleanIfKeyPresent("location_enabled", json)
                    // A LocationSettings is still built when location_enabled is absent, with
                    // enabled false. Only text that does not parse as a JSON object leaves
                    // locationSettings itself null.
                    locationSettings = LocationSettings(enabled ?: false)
                } catch (e: JSONException) {
                }
            }

            val subscriptionsObj = getStringIfKeyPresent("SUBSCRIPTIONS", input)
            var subscriptions: Subscriptions? = null
            // All fifteen Subscriptions keys are fetched through IfKeyPresent helpers and none
            // through a throwing getter. Once the text parses as an object, missing keys alone do
            // not drop the section; text that does not parse does.
            if (subscriptionsObj != null && subscriptionsObj.isNotEmpty() && subscriptionsObj.isNotBlank()) {
                try {
                    val json = JSONObject(subscriptionsObj)
                    val activeCount = getIntIfKeyPresent("active_count", json)
                    val carrierName = getStringIfKeyPresent("carrier_name", json)
                    val dataRoaming = getIntIfKeyPresent("data_roaming", json)
                    val displayName = getStringIfKeyPresent("display_name", json)
                    val subscriptionId = getIntIfKeyPresent("subscription_id", json)
                    val isDataSim = getBooleanIfKeyPresent("is_data_sim", json)
                    val isDefaultSim = getBooleanIfKeyPresent("is_default_sim", json)
                    val isSmsSim = getBooleanIfKeyPresent("is_sms_sim", json)
                    val isVoiceSim = getBooleanIfKeyPresent("is_voice_sim", json)
                    val mccmncList = getStringIfKeyPresent("mccmnc_list", json)
                    val networkId = getStringIfKeyPresent("network_id", json)
                    val slotIndex = getIntIfKeyPresent("slot_index", json)
                    val cardId = getIntIfKeyPresent("card_id", json)
                    val isEmbedded = getBooleanIfKeyPresent("is_embedded", json)
                    val activeDataId = getIntIfKeyPresent("active_data_id", json)

                    subscriptions = Subscriptions(
                        activeCount = activeCount,
                        carrierName = carrierName,
                        dataRoaming = dataRoaming,
                        displayName = displayName,
                        subscriptionId = subscriptionId,
                        isDataSim = isDataSim,
                        isDefaultSim = isDefaultSim,
                        isSmsSim = isSmsSim,
                        isVoiceSim = isVoiceSim,
                        mccmncList = mccmncList,
                        networkId = networkId,
                        slotIndex = slotIndex,
                        cardId = cardId,
                        isEmbedded = isEmbedded,
                        activeDataId = activeDataId
                    )
                } catch (e: JSONException) {
                }
            }

            val telephonyDataObj = getStringIfKeyPresent("TELEPHONY_DATA", input)
            var telephonyData: TelephonyData? = null
            if (telephonyDataObj != null && telephonyDataObj.isNotEmpty() && telephonyDataObj.isNotBlank()) {
                try {
                    val json = JSONObject(telephonyDataObj)
                    // call_state, data_activity, data_state and is_network_roaming are required.
                    // Losing any one of them drops the entire TelephonyData, including the
                    // nineteen optional fields read after them.
                    val callState = json.getInt("call_state")
                    val dataActivity = json.getInt("data_activity")
                    val dataState = json.getInt("data_state")
                    val isNetworkRoaming = json.getBoolean("is_network_roaming")
                    val networkOperator = getStringIfKeyPresent("network_operator", json)
                    val simOperator = getStringIfKeyPresent("sim_operator", json)
                    val networkOperatorName = getStringIfKeyPresent("network_operator_name", json)
                    val simOperatorName = getStringIfKeyPresent("sim_operator_name", json)
                    val networkType = getIntIfKeyPresent("network_type", json)
                    val voiceNetworkType = getIntIfKeyPresent("voice_network_type", json)
                    val activeModemCount = getIntIfKeyPresent("active_modem_count", json)
                    val supportedModemCount = getIntIfKeyPresent("supported_modem_count", json)
                    val isDataCapable = getBooleanIfKeyPresent("is_data_capable", json)
                    val isDataConnectionAllowed = getBooleanIfKeyPresent("is_data_connection_allowed", json)
                    val dataDisabledReasons = getStringIfKeyPresent("data_disabled_reasons", json)
                    val capabilitySlicingSupported = getBooleanIfKeyPresent("capability_slicing_supported", json)
                    val equivalentHomePlmns = getStringIfKeyPresent("equivalent_home_plmns", json)
                    val isActiveNetworkMetered = getBooleanIfKeyPresent("is_active_network_metered", json)
                    val restrictBackgroundStatus = getIntIfKeyPresent("restrict_background_status", json)
                    // sim_state, sim_group_id_level1 and access_point_name are also read, under
                    // the same names, by the SIM_CARRIER section. Each section reads them from its
                    // own text, and the two sets of values are not cross-checked.
                    val simState = getIntIfKeyPresent("sim_state", json)
                    val simGroupIdLevel1 = getStringIfKeyPresent("sim_group_id_level1", json)
                    val accessPointName = getStringIfKeyPresent("access_point_name", json)
                    val dnsServers = getStringIfKeyPresent("dns_servers", json)

                    telephonyData = TelephonyData(
                        callState = callState,
                        dataActivity = dataActivity,
                        dataState = dataState,
                        isNetworkRoaming = isNetworkRoaming,
                        networkOperator = networkOperator,
                        simOperator = simOperator,
                        networkOperatorName = networkOperatorName,
                        simOperatorName = simOperatorName,
                        networkType = networkType,
                        voiceNetworkType = voiceNetworkType,
                        activeModemCount = activeModemCount,
                        supportedModemCount = supportedModemCount,
                        isDataCapable = isDataCapable,
                        isDataConnectionAllowed = isDataConnectionAllowed,
                        dataDisabledReasons = dataDisabledReasons,
                        capabilitySlicingSupported = capabilitySlicingSupported,
                        equivalentHomePlmns = equivalentHomePlmns,
                        isActiveNetworkMetered = isActiveNetworkMetered,
                        restrictBackgroundStatus = restrictBackgroundStatus,
                        simState = simState,
                        simGroupIdLevel1 = simGroupIdLevel1,
                        accessPointName = accessPointName,
                        dnsServers = dnsServers,
                    )
                } catch (e: JSONException) {
                }
            }

            // EXPERIMENTAL is kept as raw text, with no blank guard and no parsing.
            val experimental = getStringIfKeyPresent("EXPERIMENTAL", input)

            val systemStatusObj = getStringIfKeyPresent("SYSTEM_STATUS", input)
            var systemStatus: SystemStatus? = null
            if (systemStatusObj != null && systemStatusObj.isNotEmpty() && systemStatusObj.isNotBlank()) {
                try {
                    val json = JSONObject(systemStatusObj)
                    // The lookups are written straight into the SystemStatus arguments. The
                    // foreground_app_process key feeds isForeground, and every key here is
                    // optional.
                    systemStatus = SystemStatus(
                        isForeground = getBooleanIfKeyPresent("foreground_app_process", json),
                        isDeviceIdle = getBooleanIfKeyPresent("is_device_idle", json),
                        isPowerSaveMode = getBooleanIfKeyPresent("is_power_save_mode", json),
                        isAppInactive = getBooleanIfKeyPresent("is_app_inactive", json),
                        appStandbyBucket = getIntIfKeyPresent("app_standby_bucket", json),
                        isIgnoringBatteryOptimizations = getBooleanIfKeyPresent("is_ignoring_battery_optimizations", json)
                    )
                } catch (e: JSONException) {
                }
            }

            val wifiStatusObj = getStringIfKeyPresent("WIFI_STATUS", input)
            var wifiStatus: WifiStatus? = null
            if (wifiStatusObj != null && wifiStatusObj.isNotEmpty() && wifiStatusObj.isNotBlank()) {
                try {
                    // Every WifiStatus key goes through an IfKeyPresent helper, so text like
                    // {"ssid":"x"} still builds a WifiStatus with only that field filled in.
                    val json = JSONObject(wifiStatusObj)
                    val bssid = getStringIfKeyPresent("bssid", json)
                    val frequency = getIntIfKeyPresent("frequency", json)
                    val ssid = getStringIfKeyPresent("ssid", json)
                    val isHiddenSsid = getBooleanIfKeyPresent("is_hidden_ssid", json)
                    val linkPsd = getIntIfKeyPresent("link_psd", json)
                    val rssi = getIntIfKeyPresent("rssi", json)
                    // ip is fetched with the Int helper, as are the DHCP addresses further down.
                    val ip = getIntIfKeyPresent("ip", json)
                    val supplicantState = getStringIfKeyPresent("supplicant_state", json)
                    val capabilities = getStringIfKeyPresent("capabilities", json)
                    val centerFq0 = getIntIfKeyPresent("center_fq_0", json)
                    val centerFq1 = getIntIfKeyPresent("center_fq_1", json)
                    val channelWidth = getIntIfKeyPresent("channel_width", json)
                    // frequency and freq are separate keys feeding separate fields. Both are read
                    // and neither falls back to the other.
                    val freq = getIntIfKeyPresent("freq", json)
                    val is80211mcResponder = getBooleanIfKeyPresent("is_80211mc_responder", json)
                    val isPasspoint = getBooleanIfKeyPresent("is_passpoint", json)
                    val level = getIntIfKeyPresent("level", json)
                    val operatorName = getStringIfKeyPresent("operator_name", json)
                    val venueName = getStringIfKeyPresent("venue_name", json)
                    // scan_age is the only Long in this section.
                    val scanAge = getLongIfKeyPresent("scan_age", json)
                    val wifiOn = getBooleanIfKeyPresent("wifi_on", json)

                    val wifiStandard = getIntIfKeyPresent("wifi_standard", json)
                    val subscriptionId = getIntIfKeyPresent("subscription_id", json)
                    val wifiTxLinkSpeedMbps = getIntIfKeyPresent("wifi_tx_link_speed_mbps", json)
                    val wifiRxLinkSpeedMbps = getIntIfKeyPresent("wifi_rx_link_speed_mbps", json)
                    val wifiProvisionerCarrierName = getStringIfKeyPresent("wifi_provisioner_carrier_name", json)
                    val wifiCurrentSecurityType = getIntIfKeyPresent("wifi_current_security_type", json)
                    val wifiInfoString = getStringIfKeyPresent("wifi_info_string", json)


                    wifiStatus = WifiStatus(
                        bssid = bssid,
                        frequency = frequency,
                        ssid = ssid,
                        isHiddenSsid = isHiddenSsid,
                        linkPsd = linkPsd,
                        rssi = rssi,
                        ip = ip,
                        supplicantState = supplicantState,
                        capabilities = capabilities,
                        centerFq0 = centerFq0,
                        centerFq1 = centerFq1,
                        channelWidth = channelWidth,
                        freq = freq,
                        is80211mcResponder = is80211mcResponder,
                        isPasspoint = isPasspoint,
                        level = level,
                        operatorName = operatorName,
                        venueName = venueName,
                        scanAge = scanAge,
                        wifiOn = wifiOn,
                        wifiStandard = wifiStandard,
                        subscriptionId = subscriptionId,
                        wifiTxLinkSpeedMbps = wifiTxLinkSpeedMbps,
                        wifiRxLinkSpeedMbps = wifiRxLinkSpeedMbps,
                        wifiProvisionerCarrierName = wifiProvisionerCarrierName,
                        wifiCurrentSecurityType = wifiCurrentSecurityType,
                        wifiInfoString = wifiInfoString
                    )
                } catch (e: JSONException) {
                }
            }

            val dhcpStatusObj = getStringIfKeyPresent("DHCP_STATUS", input)
            var dhcpStatus: DhcpStatus? = null
            if (dhcpStatusObj != null && dhcpStatusObj.isNotEmpty() && dhcpStatusObj.isNotBlank()) {
                try {
                    // All seven DHCP keys use the Int helper and none is required. dhcp_ip becomes
                    // the ip field of DhcpStatus.
                    val json = JSONObject(dhcpStatusObj)
                    val dns1 = getIntIfKeyPresent("dns1", json)
                    val dns2 = getIntIfKeyPresent("dns2", json)
                    val gateway = getIntIfKeyPresent("gateway", json)
                    val dhcpIp = getIntIfKeyPresent("dhcp_ip", json)
                    val leaseDur = getIntIfKeyPresent("lease_dur", json)
                    val netmask = getIntIfKeyPresent("netmask", json)
                    val serverAddress = getIntIfKeyPresent("server_address", json)

                    dhcpStatus = DhcpStatus(
                        dns1 = dns1,
                        dns2 = dns2,
                        gateway = gateway,
                        ip = dhcpIp,
                        leaseDur = leaseDur,
                        netmask = netmask,
                        serverAddress = serverAddress
                    )
                } catch (e: JSONException) {
                }
            }

            val networkCapabilityObj = getStringIfKeyPresent("NETWORK_CAPABILITY", input)
            var networkCapability: NetworkCapability? = null
            if (networkCapabilityObj != null && networkCapabilityObj.isNotEmpty() && networkCapabilityObj.isNotBlank()) {
                try {
                    // None of the capability keys is required. Once the text parses, a
                    // NetworkCapability is built and absent flags are simply left as the helper
                    // returns them.
                    val json = JSONObject(networkCapabilityObj)
                    val isCaptivePortal = getBooleanIfKeyPresent("is_captive_portal", json)
                    val isCbsReachable = getBooleanIfKeyPresent("is_cbs_reachable", json)
                    val isDunEmergencyReachable = getBooleanIfKeyPresent("is_dun_emergency_reachable", json)
                    // Key lookups are case-sensitive. This key has to match the stored text
                    // exactly, including its capital R, and its value goes to
                    // isEimsEmergenciesReachable.
                    val isEimsEmergencyReachable = getBooleanIfKeyPresent("is_eims_emergencyReachable", json)
                    val isRunningForeground = getBooleanIfKeyPresent("is_running_foreground", json)
                    val isFotaReachable = getBooleanIfKeyPresent("is_fota_reachable", json)
                    val isIaReachable = getBooleanIfKeyPresent("is_ia_reachable", json)
                    val isImsReachable = getBooleanIfKeyPresent("is_ims_reachable", json)
                    val isInternetReachable = getBooleanIfKeyPresent("is_internet_reachable", json)
                    val isMmsReachable = getBooleanIfKeyPresent("is_mms_reachable", json)
                    val isNotCongested = getBooleanIfKeyPresent("is_not_congested", json)
                    val isNotMetered = getBooleanIfKeyPresent("is_not_metered", json)
                    val isNotRestricted = getBooleanIfKeyPresent("is_not_restricted", json)
                    val isNotRoaming = getBooleanIfKeyPresent("is_not_roaming", json)
                    val isNotSuspended = getBooleanIfKeyPresent("is_not_suspended", json)
                    val isNotVpn = getBooleanIfKeyPresent("is_not_vpn", json)
                    val isRcsReachable = getBooleanIfKeyPresent("is_rcs_reachable", json)
                    val isSuplReachable = getBooleanIfKeyPresent("is_supl_reachable", json)
                    val isTrusted = getBooleanIfKeyPresent("is_trusted", json)
                    val isValidated = getBooleanIfKeyPresent("is_validated", json)
                    val isWifiP2pReachable = getBooleanIfKeyPresent("is_wifi_p2p_reachable", json)
                    val isXcapReachable = getBooleanIfKeyPresent("is_xcap_reachable", json)
                    val isTransportBluetooth = getBooleanIfKeyPresent("is_transport_bluetooth", json)
                    val isTransportCellular = getBooleanIfKeyPresent("is_transport_cellular", json)
                    val isTransportEthernet = getBooleanIfKeyPresent("is_transport_ethernet", json)
                    val isTransportLowpan = getBooleanIfKeyPresent("is_transport_lowpan", json)
                    val isTransportVpn = getBooleanIfKeyPresent("is_transport_vpn", json)
                    val isTransportWifi = getBooleanIfKeyPresent("is_transport_wifi", json)
                    val isTransportWifiAware = getBooleanIfKeyPresent("is_transport_wifi_aware", json)
                    // The two bandwidth values use the Int helper, and capabilities on the last
                    // lookup stays as text.
                    val upstreamBandwidthKbps = getIntIfKeyPresent("upstream_bandwidth_kbps", json)
                    val downstreamBandwidthKbps = getIntIfKeyPresent("downstream_bandwidth_kbps", json)
                    val isNetworkEnterprise = getBooleanIfKeyPresent("is_network_enterprise", json)
                    val isConnectedToHeadUnit = getBooleanIfKeyPresent("is_connected_to_head_unit", json)
                    val capabilities = getStringIfKeyPresent("capabilities", json)

                    networkCapability = NetworkCapability(
                        isCaptivePortal = isCaptivePortal,
                        isCbsReachable = isCbsReachable,
                        isDunEmergencyReachable = isDunEmergencyReachable,
                        isEimsEmergenciesReachable = isEimsEmergencyReachable,
                        isRunningForeground = isRunningForeground,
                        isFotaReachable = isFotaReachable,
                        isIaReachable = isIaReachable,
                        isImsReachable = isImsReachable,
                        isInternetReachable = isInternetReachable,
                        isMmsReachable = isMmsReachable,
                        isNotCongested = isNotCongested,
                        isNotMetered = isNotMetered,
                        isNotRestricted = isNotRestricted,
                        isNotRoaming = isNotRoaming,
                        isNotSuspended = isNotSuspended,
                        isNotVpn = isNotVpn,
                        isRcsReachable = isRcsReachable,
                        isSuplReachable = isSuplReachable,
                        isTrusted = isTrusted,
                        isValidated = isValidated,
                        isWifiP2pReachable = isWifiP2pReachable,
                        isXcapReachable = isXcapReachable,
                        isTransportBluetooth = isTransportBluetooth,
                        isTransportCellular = isTransportCellular,
                        isTransportEthernet = isTransportEthernet,
                        isTransportLowpan = isTransportLowpan,
                        isTransportVpn = isTransportVpn,
                        isTransportWifi = isTransportWifi,
                        isTransportWifiAware = isTransportWifiAware,
                        upstreamBandwidthKbps = upstreamBandwidthKbps,
                        downstreamBandwidthKbps = downstreamBandwidthKbps,
                        isNetworkEnterprise = isNetworkEnterprise,
                        isConnectedToHeadUnit = isConnectedToHeadUnit,
                        capabilities = capabilities
                    )
                } catch (e: JSONException) {
                }
            }

            val batteryStatusObj = getStringIfKeyPresent("BATTERY_STATUS", input)
            var batteryStatus: BatteryStatus? = null
            if (batteryStatusObj != null && batteryStatusObj.isNotEmpty() && batteryStatusObj.isNotBlank()) {
                try {
                    // The current_battery_ keys use the Int helper, except technology, which is
                    // text, and present, which is Boolean. The four battery_ counters after them
                    // are read as Longs.
                    val json = JSONObject(batteryStatusObj)
                    val currentBatteryLevel = getIntIfKeyPresent("current_battery_level", json)
                    val currentBatteryScale = getIntIfKeyPresent("current_battery_scale", json)
                    val currentBatteryPlugged = getIntIfKeyPresent("current_battery_plugged", json)
                    val currentBatteryStatus = getIntIfKeyPresent("current_battery_status", json)
                    val currentBatteryTechnology = getStringIfKeyPresent("current_battery_technology", json)
                    val currentBatteryTemperature = getIntIfKeyPresent("current_battery_temperature", json)
                    val currentBatteryHealth = getIntIfKeyPresent("current_battery_health", json)
                    val currentBatteryVoltage = getIntIfKeyPresent("current_battery_voltage", json)
                    val currentBatteryPresent = getBooleanIfKeyPresent("current_battery_present", json)

                    val currentAverage = getLongIfKeyPresent("battery_current_average", json)
                    val currentNow = getLongIfKeyPresent("battery_current_now", json)
                    val chargeCounter = getLongIfKeyPresent("battery_charge_counter", json)
                    val energyCounter = getLongIfKeyPresent("battery_energy_counter", json)

                    batteryStatus = BatteryStatus(
                        currentBatteryLevel = currentBatteryLevel,
                        currentBatteryScale = currentBatteryScale,
                        currentBatteryPlugged = currentBatteryPlugged,
                        currentBatteryStatus = currentBatteryStatus,
                        currentBatteryTechnology = currentBatteryTechnology,
                        currentBatteryTemperature = currentBatteryTemperature,
                        currentBatteryHealth = currentBatteryHealth,
                        currentBatteryVoltage = currentBatteryVoltage,
                        currentBatteryPresent = currentBatteryPresent,
                        currentAverage = currentAverage,
                        currentNow = currentNow,
                        chargeCounter = chargeCounter,
                        energyCounter = energyCounter
                    )
                } catch (e: JSONException) {
                }
            }

            val cellInfoGsmObj = getStringIfKeyPresent("CELL_INFO_GSM", input)
            var cellInfoGsm: CellInfoGsm? = null
            if (cellInfoGsmObj != null && cellInfoGsmObj.isNotEmpty() && cellInfoGsmObj.isNotBlank()) {
                try {
                    // Each cell identity section reads every field with the Int helper. A missing
                    // field does not drop the cell; only text that fails to parse does.
                    val json = JSONObject(cellInfoGsmObj)
                    val gsmCid = getIntIfKeyPresent("gsm_cid", json)
                    val gsmLac = getIntIfKeyPresent("gsm_lac", json)
                    val gsmMcc = getIntIfKeyPresent("gsm_mcc", json)
                    val gsmMnc = getIntIfKeyPresent("gsm_mnc", json)
                    val gsmArfcn = getIntIfKeyPresent("gsm_arfcn", json)
                    val gsmBsic = getIntIfKeyPresent("gsm_bsic", json)
                    val gsmAsu = getIntIfKeyPresent("gsm_asu", json)
                    val gsmDbm = getIntIfKeyPresent("gsm_dbm", json)
                    val gsmLevel = getIntIfKeyPresent("gsm_level", json)

                    cellInfoGsm = CellInfoGsm(
                        gsmCid = gsmCid,
                        gsmLac = gsmLac,
                        gsmMcc = gsmMcc,
                        gsmMnc = gsmMnc,
                        gsmArfcn = gsmArfcn,
                        gsmBsic = gsmBsic,
                        gsmAsu = gsmAsu,
                        gsmDbm = gsmDbm,
                        gsmLevel = gsmLevel
                    )
                } catch (e: JSONException) {
                }
            }

            val cellInfoLteObj = getStringIfKeyPresent("CELL_INFO_LTE", input)
            var cellInfoLte: CellInfoLte? = null
            if (cellInfoLteObj != null && cellInfoLteObj.isNotEmpty() && cellInfoLteObj.isNotBlank()) {
                try {
                    // All thirteen LTE fields are optional Ints, and that includes the connection
                    // status key.
                    val json = JSONObject(cellInfoLteObj)
                    val lteCi = getIntIfKeyPresent("lte_ci", json)
                    val ltePci = getIntIfKeyPresent("lte_pci", json)
                    val lteTac = getIntIfKeyPresent("lte_tac", json)
                    val lteMnc = getIntIfKeyPresent("lte_mnc", json)
                    val lteMcc = getIntIfKeyPresent("lte_mcc", json)
                    val lteEarfcn = getIntIfKeyPresent("lte_earfcn", json)
                    val lteAsu = getIntIfKeyPresent("lte_asu", json)
                    val lteDbm = getIntIfKeyPresent("lte_dbm", json)
                    val lteLevel = getIntIfKeyPresent("lte_level", json)
                    val lteRsrq = getIntIfKeyPresent("lte_rsrq", json)
                    val lteRssnr = getIntIfKeyPresent("lte_rssnr", json)
                    val lteTimingAdvance = getIntIfKeyPresent("lte_timing_advance", json)
                    val lteCellInfoConnectionStatus = getIntIfKeyPresent("lte_cell_info_connection_status", json)

                    cellInfoLte = CellInfoLte(
                        lteCi = lteCi,
                        ltePci = ltePci,
                        lteTac = lteTac,
                        lteMnc = lteMnc,
                        lteMcc = lteMcc,
                        lteEarfcn = lteEarfcn,
                        lteAsu = lteAsu,
                        lteDbm = lteDbm,
                        lteLevel = lteLevel,
                        lteRsrq = lteRsrq,
                        lteRssnr = lteRssnr,
                        lteTimingAdvance = lteTimingAdvance,
                        lteCellInfoConnectionStatus = lteCellInfoConnectionStatus
                    )
                } catch (e: JSONException) {
                }
            }

            val cellInfoCdmaObj = getStringIfKeyPresent("CELL_INFO_CDMA", input)
            var cellInfoCdma: CellInfoCdma? = null
            if (cellInfoCdmaObj != null && cellInfoCdmaObj.isNotEmpty() && cellInfoCdmaObj.isNotBlank()) {
                try {
                    // cdma_lat and cdma_lng are read as Ints, the same as the other CDMA fields.
                    val json = JSONObject(cellInfoCdmaObj)
                    val cdmaBsid = getIntIfKeyPresent("cdma_bsid", json)
                    val cdmaSysId = getIntIfKeyPresent("cdma_sys_id", json)
                    val cdmaNetId = getIntIfKeyPresent("cdma_net_id", json)
                    val cdmaLat = getIntIfKeyPresent("cdma_lat", json)
                    val cdmaLng = getIntIfKeyPresent("cdma_lng", json)
                    val cdmaAsu = getIntIfKeyPresent("cdma_asu", json)
                    val cdmaDbm = getIntIfKeyPresent("cdma_dbm", json)
                    val cdmaEcio = getIntIfKeyPresent("cdma_ecio", json)
                    val cdmaLevel = getIntIfKeyPresent("cdma_level", json)
                    val cdmaEvdoDbm = getIntIfKeyPresent("cdma_evdo_dbm", json)
                    val cdmaEvdoEcio = getIntIfKeyPresent("cdma_evdo_ecio", json)
                    val cdmaEvdoLevel = getIntIfKeyPresent("cdma_evdo_level", json)
                    val cdmaEvdoSnr = getIntIfKeyPresent("cdma_evdo_snr", json)

                    cellInfoCdma = CellInfoCdma(
                        cdmaBsid = cdmaBsid,
                        cdmaSysId = cdmaSysId,
                        cdmaNetId = cdmaNetId,
                        cdmaLat = cdmaLat,
                        cdmaLng = cdmaLng,
                        cdmaAsu = cdmaAsu,
                        cdmaDbm = cdmaDbm,
                        cdmaEcio = cdmaEcio,
                        cdmaLevel = cdmaLevel,
                        cdmaEvdoDbm = cdmaEvdoDbm,
                        cdmaEvdoEcio = cdmaEvdoEcio,
                        cdmaEvdoLevel = cdmaEvdoLevel,
                        cdmaEvdoSnr = cdmaEvdoSnr
                    )
                } catch (e: JSONException) {
                }
            }

            val cellInfoWcdmaObj = getStringIfKeyPresent("CELL_INFO_WCDMA", input)
            var cellInfoWcdma: CellInfoWcdma? = null
            if (cellInfoWcdmaObj != null && cellInfoWcdmaObj.isNotEmpty() && cellInfoWcdmaObj.isNotBlank()) {
                try {
                    val json = JSONObject(cellInfoWcdmaObj)
                    // Identity keys use the wcdma_ prefix, and the signal keys further down use
                    // cs_wcdma_ and feed the csWcdma fields.
                    val wcdmaCid = getIntIfKeyPresent("wcdma_cid", json)
                    val wcdmaLac = getIntIfKeyPresent("wcdma_lac", json)
                    val wcdmaMcc = getIntIfKeyPresent("wcdma_mcc", json)
                    val wcdmaMnc = getIntIfKeyPresent("wcdma_mnc", json)
                    val wcdmaPsc = getIntIfKeyPresent("wcdma_psc", json)
                    val wcdmaUarfcn = getIntIfKeyPresent("wcdma_uarfcn", json)
                    val csWcdmaAsu = getIntIfKeyPresent("cs_wcdma_asu", json)
                    val csWcdmaDbm = getIntIfKeyPresent("cs_wcdma_dbm", json)
                    val csWcdmaLevel = getIntIfKeyPresent("cs_wcdma_level", json)

                    cellInfoWcdma = CellInfoWcdma(
                        wcdmaCid = wcdmaCid,
                        wcdmaLac = wcdmaLac,
                        wcdmaMcc = wcdmaMcc,
                        wcdmaMnc = wcdmaMnc,
                        wcdmaPsc = wcdmaPsc,
                        wcdmaUarfcn = wcdmaUarfcn,
                        csWcdmaAsu = csWcdmaAsu,
                        csWcdmaDbm = csWcdmaDbm,
                        csWcdmaLevel = csWcdmaLevel
                    )
                } catch (e: JSONException) {
                }
            }

            val simCarrierObj = getStringIfKeyPresent("SIM_CARRIER", input)
            var simCarrier: SimCarrier? = null
            if (simCarrierObj != null && simCarrierObj.isNotEmpty() && simCarrierObj.isNotBlank()) {
                try {
                    // sim_carrier_id and sim_carrier_name map to carrierId and carrierName, and
                    // the sim_specific_ pair maps to the specificCarrier fields.
                    val json = JSONObject(simCarrierObj)
                    val simCarrierId = getIntIfKeyPresent("sim_carrier_id", json)
                    val simCarrierName = getStringIfKeyPresent("sim_carrier_name", json)
                    val simSpecificCarrierId = getIntIfKeyPresent("sim_specific_carrier_id", json)
                    val simSpecificCarrierName = getStringIfKeyPresent("sim_specific_carrier_name", json)
                    val simState = getIntIfKeyPresent("sim_state", json)
                    val simGroupIdLevel1 = getStringIfKeyPresent("sim_group_id_level1", json)
                    val accessPointName = getStringIfKeyPresent("access_point_name", json)

                    simCarrier = SimCarrier(
                        carrierId = simCarrierId,
                        carrierName = simCarrierName,
                        specificCarrierId = simSpecificCarrierId,
                        specificCarrierName = simSpecificCarrierName,
                        simState = simState,
                        simGroupIdLevel1 = simGroupIdLevel1,
                        accessPointName = accessPointName
                    )
                } catch (e: JSONException) {
                }
            }

            val lteReflectionObj = getStringIfKeyPresent("LTE_REFLECTION", input)
            var lteReflection: LteReflection? = null
            if (lteReflectionObj != null && lteReflectionObj.isNotEmpty() && lteReflectionObj.isNotBlank()) {
                try {
                    // The four reflection values are optional Ints, so an empty object still gives
                    // an LteReflection.
                    val json = JSONObject(lteReflectionObj)
                    val lteRsrpReflection = getIntIfKeyPresent("lte_rsrp_reflection", json)
                    val lteRsrqReflection = getIntIfKeyPresent("lte_rsrq_reflection", json)
                    val lteRssnrReflection = getIntIfKeyPresent("lte_rssnr_reflection", json)
                    val lteCqiReflection = getIntIfKeyPresent("lte_cqi_reflection", json)

                    lteReflection = LteReflection(
                        lteRsrpReflection = lteRsrpReflection,
                        lteRsrqReflection = lteRsrqReflection,
                        lteRssnrReflection = lteRssnrReflection,
                        lteCqiReflection = lteCqiReflection
                    )
                } catch (e: JSONException) {
                }
            }

            val screenStatusObj = getStringIfKeyPresent("SCREEN_STATUS", input)
            var screenStatus: ScreenStatus? = null
            if (screenStatusObj != null && screenStatusObj.isNotEmpty() && screenStatusObj.isNotBlank()) {
                try {
                    // Both screen flags are optional Booleans. Text of {} still builds a
                    // ScreenStatus.
                    val json = JSONObject(screenStatusObj)
                    val isScreenOn = getBooleanIfKeyPresent("is_screen_on", json)
                    val isScreenLocked = getBooleanIfKeyPresent("is_screen_locked", json)

                    screenStatus = ScreenStatus(
                        isScreenOn = isScreenOn,
                        isScreenLocked = isScreenLocked
                    )
                } catch (e: JSONException) {
                }
            }

            val esimStatusObj = getStringIfKeyPresent("ESIM_STATUS", input)
            var esimStatus: EsimStatus? = null
            if (esimStatusObj != null && esimStatusObj.isNotEmpty() && esimStatusObj.isNotBlank()) {
                try {
                    // The eSIM section mixes types: a Boolean for enabled, text for the OS version
                    // and an Int card id. All three are optional.
                    val json = JSONObject(esimStatusObj)
                    val esimIsEnabled = getBooleanIfKeyPresent("esim_is_enabled", json)
                    val esimOsVersion = getStringIfKeyPresent("esim_os_version", json)
                    val esimCardIdForDefaultEuicc = getIntIfKeyPresent("esim_card_id_for_default_euicc", json)

                    esimStatus = EsimStatus(
                        esimIsEnabled = esimIsEnabled,
                        esimOsVersion = esimOsVersion,
                        esimCardIdForDefaultEuicc = esimCardIdForDefaultEuicc
                    )
                } catch (e: JSONException) {
                }
            }

            val deviceSettingsObj = getStringIfKeyPresent("DEVICE_SETTINGS", input)
            var deviceSettings: DeviceSettings? = null
            if (deviceSettingsObj != null && deviceSettingsObj.isNotEmpty() && deviceSettingsObj.isNotBlank()) {
                try {
                    // These keys are upper case, unlike most sections, and the airplane mode key
                    // carries a KEY_ prefix. Lookups are exact, so the stored text must use the
                    // same names.
                    val json = JSONObject(deviceSettingsObj)
                    val isDataEnabled = getBooleanIfKeyPresent("IS_DATA_ENABLED", json)
                    val preferredNetworkMode = getIntIfKeyPresent("PREFERRED_NETWORK_MODE", json)
                    val isAdaptiveConnectivityEnabled = getBooleanIfKeyPresent("IS_ADAPTIVE_CONNECTIVITY_ENABLED", json)
                    val isAirplaneModeOn = getBooleanIfKeyPresent("KEY_IS_AIRPLANE_MODE_ON", json)
                    val isTethering = getBooleanIfKeyPresent("IS_TETHERING", json)

                    deviceSettings = DeviceSettings(
                        isDataEnabled = isDataEnabled,
                        preferredNetworkMode = preferredNetworkMode,
                        isAdaptiveConnectivityEnabled = isAdaptiveConnectivityEnabled,
                        isAirplaneModeOn = isAirplaneModeOn,
                        isTethering = isTethering
                    )
                } catch (e: JSONException) {
                }
            }

            val signalStrengthObj = getStringIfKeyPresent("SIGNAL_STRENGTH_FIELDS", input)
            // Signal strength and data usage text go to their models' parse functions without a
            // blank check or try, the same way LOCATION_DATA does.
            val signalStrengthData = SignalStrengthFields.parse(signalStrengthObj)

            val dataUsageObj = getStringIfKeyPresent("DATA_USAGE", input)
            val dataUsage = DataUsage.parse(dataUsageObj)

            val telephonyDisplayInfoObj = getStringIfKeyPresent("TELEPHONY_DISPLAY_INFO", input)
            var telephonyDisplayInfo: TelephonyDisplayInfo? = null
            if (telephonyDisplayInfoObj != null && telephonyDisplayInfoObj.isNotEmpty() && telephonyDisplayInfoObj.isNotBlank()) {
                try {
                    // The two display network type values are Ints and the update time is a Long.
                    // All three are optional.
                    val json = JSONObject(telephonyDisplayInfoObj)
                    val displayNetworkTypeInt = getIntIfKeyPresent("display_network_type_int", json)
                    val displayOverrideNetworkTypeInt = getIntIfKeyPresent("display_override_network_type_int", json)
                    val displayNetworkTypeUpdateTime = getLongIfKeyPresent("display_network_type_update_time", json)

                    telephonyDisplayInfo = TelephonyDisplayInfo(
                        displayNetworkTypeInt = displayNetworkTypeInt,
                        displayOverrideNetworkTypeInt = displayOverrideNetworkTypeInt,
                        displayNetworkTypeUpdateTime = displayNetworkTypeUpdateTime
                    )
                } catch (e: JSONException) {
                }
            }

            val lastPublicIpObj = getStringIfKeyPresent("LAST_PUBLIC_IP", input)
            var lastPublicIp: LastPublicIp? = null
            if (lastPublicIpObj != null && lastPublicIpObj.isNotEmpty() && lastPublicIpObj.isNotBlank()) {
                try {
                    // last_public_ip and last_public_ips are different keys, both kept as text,
                    // and the timestamp is read as a Long.
                    val json = JSONObject(lastPublicIpObj)
                    val lastPublicIpValue = getStringIfKeyPresent("last_public_ip", json)
                    val lastPublicIpTimestamp = getLongIfKeyPresent("last_public_ip_timestamp", json)
                    val lastPublicIps = getStringIfKeyPresent("last_public_ips", json)

                    lastPublicIp = LastPublicIp(
                        lastPublicIp = lastPublicIpValue,
                        lastPublicIpTimestamp = lastPublicIpTimestamp,
                        lastPublicIps = lastPublicIps
                    )
                } catch (e: JSONException) {
                }
            }

            val physicalChannelConfigObj = getStringIfKeyPresent("TELEPHONY_PHYSICAL_CHANNEL_CONFIG", input)
            var physicalChannelConfig: PhysicalChannelConfig? = null
            if (physicalChannelConfigObj != null && physicalChannelConfigObj.isNotEmpty() && physicalChannelConfigObj.isNotBlank()) {
                try {
                    // The channel configuration stays as one string together with a Long
                    // timestamp. It is not parsed into parts.
                    val json = JSONObject(physicalChannelConfigObj)
                    val physicalChannelConfigString = getStringIfKeyPresent("physical_channel_config_string", json)
                    val physicalChannelConfigTimestamp = getLongIfKeyPresent("physical_channel_config_timestamp", json)

                    physicalChannelConfig = PhysicalChannelConfig(
                        physicalChannelConfigString = physicalChannelConfigString,
                        physicalChannelConfigTimestamp = physicalChannelConfigTimestamp
                    )
                } catch (e: JSONException) {
                }
            }

            // ELAPSED_REAL_TIME may be absent, but AUDIO_MODE on the next line uses getInt and is
            // required. Because it is read after every section, a report without AUDIO_MODE throws
            // only after all the section parsing above has been done and thrown away.
            val elapsedRealTime = getLongIfKeyPresent("ELAPSED_REAL_TIME", input)
            val audioMode = input.getInt("AUDIO_MODE")

            val deviceConnectionObj = getStringIfKeyPresent("DEVICE_CONNECTION", input)
            var deviceConnection: DeviceConnection? = null
            if (deviceConnectionObj != null && deviceConnectionObj.isNotEmpty() && deviceConnectionObj.isNotBlank()) {
                try {
                    // connection_id is text and connection_start_time a Long. Either may be
                    // missing without dropping the DeviceConnection.
                    val json = JSONObject(deviceConnectionObj)
                    val connectionId = getStringIfKeyPresent("connection_id", json)
                    val connectionStartTime = getLongIfKeyPresent("connection_start_time", json)
                    deviceConnection = DeviceConnection(
                        connectionId = connectionId,
                        connectionStartTime = connectionStartTime
                    )
                } catch (e: JSONException) {
                }
            }

            val deviceInfoObj = getStringIfKeyPresent("DEVICE_INFO", input)
            var deviceInfo: DeviceInfo? = null
            if (deviceInfoObj != null && deviceInfoObj.isNotEmpty() && deviceInfoObj.isNotBlank()) {
                try {
                    // The four DEVICE_ keys are upper case and read as Longs. None is required.
                    val json = JSONObject(deviceInfoObj)
                    val deviceStorageFreeBytes = getLongIfKeyPresent("DEVICE_STORAGE_FREE_BYTES", json)
                    val deviceStorageUsedBytes = getLongIfKeyPresent("DEVICE_STORAGE_USED_BYTES", json)
                    val deviceRamFreeBytes = getLongIfKeyPresent("DEVICE_RAM_FREE_BYTES", json)
                    val deviceRamUsedBytes = getLongIfKeyPresent("DEVICE_RAM_USED_BYTES", json)
                    deviceInfo = DeviceInfo(
                        deviceStorageFreeBytes = deviceStorageFreeBytes,
                        deviceStorageUsedBytes = deviceStorageUsedBytes,
                        deviceRamFreeBytes = deviceRamFreeBytes,
                        deviceRamUsedBytes = deviceRamUsedBytes
                    )
                } catch (e: JSONException) {
                }
            }

            // Assembles the result. Header fields come from parseHeader, and any section parsed in
            // this method that was skipped or failed to parse is passed as null.
            return CoreResultItem(
                dataEndpoint = header.dataEndpoint,
                id = header.id,
                taskName = header.taskName,
                jobType = header.jobType,
                taskId = header.taskId,
                timeOfResult = header.timeOfResult,
                deviceSdkInt = deviceSdkInt,
                appVersion = appVersion,
                clientVrsCode = clientVrsCode,
                dcVrsCode = dcVrsCode,
                androidVrsCode = androidVrsCode,
                dbVrsCode = dbVrsCode,
                reportConfigRevision = reportConfigRevision,
                reportConfigId = reportConfigId,
                configHash = configHash,
                cohortId = cohortId,
                serviceState = serviceState,
                permissionState = permissionState,
                locationData = locationData,
                locationSettings = locationSettings,
                subscriptions = subscriptions,
                telephonyData = telephonyData,
                cellsInfo = cellsInfo,
                networkConnectionType = networkConnectionType,
                systemStatus = systemStatus,
                experimental = experimental,
                wifiStatus = wifiStatus,
                dhcpStatus = dhcpStatus,
                networkCapability = networkCapability,
                batteryStatus = batteryStatus,
                cellInfoGsm = cellInfoGsm,
                cellInfoLte = cellInfoLte,
                cellInfoCdma = cellInfoCdma,
                cellInfoWcdma = cellInfoWcdma,
                simCarrier = simCarrier,
                lteReflection = lteReflection,
                screenStatus = screenStatus,
                esimStatus = esimStatus,
                signalStrengthFields = signalStrengthData,
                telephonyDisplayInfo = telephonyDisplayInfo,
                lastPublicIp = lastPublicIp,
                dataUsage = dataUsage,
                physicalChannelConfig = physicalChannelConfig,
                elapsedRealTime = elapsedRealTime,
                audioMode = audioMode,
                deviceConnection = deviceConnection,
                deviceSettings = deviceSettings,
                deviceInfo = deviceInfo
            )
        }

    /**
     * Reads the header, then eight required keys with throwing getters: speed, bytesOnly, test
     * server, DNS lookup time, TTFA, TTFB, test size and status. If any of them is missing, a
     * JSONException reaches the caller. The six remaining keys are optional and kept as text, and
     * unlike the device report there is no per-section catch here.
     */
    @JvmStatic
    fun parseThroughputDownload(input: JSONObject): ThroughputDownloadResult {
        val header = parseHeader(input)
        // speed and bytesOnly are read as Doubles and testSize as a Long, matching the values
        // toJsonThroughputDownload puts under those keys.
        val speed = input.getDouble("THROUGHPUT_DOWNLOAD_SPEED")
        val bytesOnly = input.getDouble("THROUGHPUT_DOWNLOAD_SPEED_TEST_BYTES_ONLY")
        val testServer = input.getString("THROUGHPUT_DOWNLOAD_TEST_SERVER")
        val awsDiagnostic = getStringIfKeyPresent("THROUGHPUT_DOWNLOAD_AWS_DIAGNOSTIC", input)
        val dnsLookupTime = input.getInt("THROUGHPUT_DOWNLOAD_DNS_LOOKUP_TIME")
        val ttfa = input.getInt("THROUGHPUT_DOWNLOAD_TTFA")
        val ttfb = input.getInt("THROUGHPUT_DOWNLOAD_TTFB")
        val testSize = input.getLong("THROUGHPUT_DOWNLOAD_TEST_SIZE")
        val testStatus = input.getInt("THROUGHPUT_DOWNLOAD_TEST_STATUS")
        val edgeLocation = getStringIfKeyPresent("THROUGHPUT_DOWNLOAD_AWS_EDGE_LOCATION", input)
        val xCache = getStringIfKeyPresent("THROUGHPUT_DOWNLOAD_AWS_X_CACHE", input)
        // times, cumulative bytes and events are returned as raw strings and are not parsed here.
        val times = getStringIfKeyPresent("THROUGHPUT_DOWNLOAD_TIMES", input)
        val cumulativeBytes = getStringIfKeyPresent("THROUGHPUT_DOWNLOAD_CUMULATIVE_BYTES", input)
        val events = getStringIfKeyPresent("THROUGHPUT_DOWNLOAD_EVENTS", input)

        // edgeLocation and xCache are stored as awsEdgeLocation and awsXCache. Every other
        // argument keeps the name of its JSON key's suffix.
        return ThroughputDownloadResult(
            dataEndpoint = header.dataEndpoint,
            id = header.id,
            taskId = header.taskId,
            jobType = header.jobType,
            taskName = header.taskName,
            timeOfResult = header.timeOfResult,
            speed = speed,
            bytesOnly = bytesOnly,
            testServer = testServer,
            awsDiagnostic = awsDiagnostic,
            testSize = testSize,
            testStatus = testStatus,
            dnsLookupTime = dnsLookupTime,
            ttfa = ttfa,
            ttfb = ttfb,
            awsEdgeLocation = edgeLocation,
            awsXCache = xCache,
            times = times,
            cumulativeBytes = cumulativeBytes,
            events = events
        )
    }
    }
}
