/*
 * For each SIM, telephonyInfo makes a CellInfoProvider, using the slot that simSlot picks. report
 * then builds that SIM's item from the provider together with device-wide sources. The device-wide
 * sources are read again for every SIM, so two items can differ if the state changes between
 * reads. Reads the platform may refuse go through read, which turns any exception into null.
 * Values gated by API level are null below that level. All items share the time taken once at the
 * start of execute. The result is given only to the completion callback; no onResult call is made.
 */
package app.speedtest

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.app.usage.UsageStatsManager
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import android.provider.Settings
import android.telephony.CellInfo
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoWcdma
import android.telephony.ServiceState
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import app.appcompat.TelephonyInfoProvider
import app.collector.ReflectionCollectorFactory
import app.core.AppInfo
import app.core.DeviceSdk
import app.core.SettingsAccess
import app.datausage.DataUsageCollector
import app.esim.EsimStatus
import app.jobs.AbstractTestTask
import app.json.NetworkRegistrationInfoJson
import app.model.DeviceConnection
import app.model.DeviceInfo
import app.model.PermissionState
import app.model.SimCarrier
import app.model.Subscriptions
import app.model.SystemStatus
import app.model.TelephonyData
import app.model.WifiScanLocation
import app.network.DevicePublicIpRepository
import app.network.NetworkCapabilityRepository
import app.network.WifiStatusRepository
import app.permission.PermissionChecker
import app.results.CoreResult
import app.results.CoreResultItem
import app.service.LocationSettingsSource
import app.service.FiveGFieldDataCollectorFactory
import app.service.NetworkMonitor
import app.service.LocationSource
import app.service.ConnectionRepository
import app.time.DateTimeRepository
import app.util.CommonUtils2
import cellinfo.CellInfoProvider
import cellinfo.CellInfoRepository
import cellinfo.SimSubscriptionInfo
import com.raltatia.sdk.common.measurements.base.BatteryStatus
import com.raltatia.sdk.common.measurements.base.DhcpStatus
import com.raltatia.sdk.common.measurements.base.ScreenStatus
import app.buildinfo.BuildConfig
import app.config.ClientConfig
import config.AppConfig
import device.storage.FreeStorageBytesReference
import device.storage.StorageInfo
import device.storage.TotalStorageBytesReference
import org.json.JSONArray
import app.model.CellInfoCdma as CdmaCellReport
import app.model.CellInfoGsm as GsmCellReport
import app.model.CellInfoLte as LteCellReport
import app.model.CellInfoWcdma as WcdmaCellReport
import app.model.DeviceSettings as DeviceSettingsReport
import app.model.ServiceState as ServiceStateReport
import app.model.TelephonyDisplayInfo as TelephonyDisplayInfoReport

/**
 * Job type 1: the device report. It reads the state of the device once and reports one
 * CoreResultItem per SIM (the locator's phone-state repositories, [subscriptions]), all under the
 * run's job id, in one CoreResult: the SIM's service state, subscription, telephony data, cells,
 * carrier and 5G fields, and the state of the whole device (permissions, location, system, Wi-Fi,
 * DHCP, network capabilities, battery, screen, eSIM, public IP, data usage, settings, storage and
 * memory, connection).
 */
@SuppressLint("MissingPermission", "NewApi")
internal class CoreJob(
    private val deviceSdk: DeviceSdk,
    private val sdkVersion: Int,
    private val appInfo: AppInfo,
    private val sessionManager: LocationSource,
    private val networkMonitor: NetworkMonitor,
    private val networkStateRepository: NetworkMonitor,
    private val cellInfoRepository: CellInfoRepository,
    private val subscriptions: List<SimSubscriptionInfo>,
    private val telephonyInfo: TelephonyInfoProvider,
    private val permissionChecker: PermissionChecker,
    private val deviceSettings: SettingsAccess,
    private val version: Int,
    private val locationSettings: LocationSettingsSource,
    private val fiveGFieldDataCollectorFactory: FiveGFieldDataCollectorFactory,
    private val wifiStatus: WifiStatusRepository,
    private val dhcpStatus: DhcpStatus,
    private val dateTimeRepository: DateTimeRepository,
    private val networkCapability: NetworkCapabilityRepository,
    private val batteryStatus: BatteryStatus,
    private val locationRepository: LocationSource,
    private val lteReflectionCollectorFactory: ReflectionCollectorFactory,
    private val screenStatus: ScreenStatus,
    private val esimStatus: EsimStatus?,
    private val publicIpRepository: DevicePublicIpRepository,
    private val dataUsageCollector: DataUsageCollector,
    private val networkRegistrationInfoJson: NetworkRegistrationInfoJson,
    private val audioManager: AudioManager,
    private val storage: ConnectionRepository,
    private val storageInfo: StorageInfo,
    private val clientConfig: ClientConfig,
    private val app: Application,
    jobIdFactory: CommonUtils2
) : AbstractTestTask(jobIdFactory) {

    override fun getTypeName() = JobType.CORE.name

    override fun execute(id: Long, taskName: String, dataEndpoint: String, isManualExecution: Boolean) {
        super.execute(id, taskName, dataEndpoint, isManualExecution)
        // Taken once, so every item and the result carry the same timeOfResult.
        val time = dateTimeRepository.currentEpochMillis()
        val config = getConfig()
        // The list position is the fallback slot for each SIM. An empty subscriptions list gives a
        // CoreResult with no items.
        val items = subscriptions.mapIndexed { index, sim ->
            val telephony = telephonyInfo.createPhoneState(sim.telephonyManager, sim, simSlot(sim, index))
            report(sim, telephony, config, time)
        }
        val result = CoreResult(getJobId(), taskId, taskName, getTypeName(), dataEndpoint, time, items)
        // finishTask runs before the completion callback; callback may be null.
        super.finishTask(taskName, id)
        callback?.onComplete(getTypeName(), result)
    }

    /** The SIM slot of [sim]'s subscription from API 30; its place in the list before. */
    private fun simSlot(sim: SimSubscriptionInfo, index: Int): Int {
        val manager = sim.telephonyManager
        // Below API 30, or when the SIM has no TelephonyManager, the list position is used as the
        // slot.
        if (!deviceSdk.isSdkAtLeast30() || manager == null) return index
        val slot = SubscriptionManager.getSlotIndex(manager.subscriptionId)
        // Example: the SIM at list position 1 whose subscription sits in slot 0 reports 0 on API
        // 30 and up. If the lookup gives INVALID_SIM_SLOT_INDEX, it reports 1.
        return if (slot == SubscriptionManager.INVALID_SIM_SLOT_INDEX) index else slot
    }

    // Everything SIM-specific comes from sim or telephony. Permissions, location, battery, Wi-Fi,
    // data usage and the others are read again on each call.
    private fun report(sim: SimSubscriptionInfo, telephony: CellInfoProvider, config: AppConfig, time: Long): CoreResultItem {
        val telephonyManager = telephony.telephonyManager
        val serviceState = sim.serviceState
        // Read once and shared by the JSON list and the four per-type picks.
        val cells = cellInfoRepository.getCellInfo(telephonyManager)
        val displayInfo = sim.telephonyDisplayInfo
        // cellsInfo is null, not "[]", when no cells are seen. The WCDMA cell is picked only when
        // deviceSdk allows it. The display info needs both API 30 and a non-null value from the
        // SIM.
        return CoreResultItem(
            id = getJobId(),
            taskId = taskId,
            taskName = getTaskName(),
            jobType = getTypeName(),
            dataEndpoint = dataEndpoint,
            timeOfResult = time,
            deviceSdkInt = telephony.apiLevelFormatter.format(sdkVersion),
            appVersion = appVersionName(),
            clientVrsCode = appInfo.versionCode(),
            dcVrsCode = BuildConfig.SDK_VERSION_CODE,
            androidVrsCode = Build.VERSION.RELEASE,
            dbVrsCode = version,
            reportConfigRevision = config.metaId,
            reportConfigId = config.configId,
            configHash = config.configHash,
            cohortId = config.cohortId,
            serviceState = serviceState?.let { serviceStateReport(it) },
            permissionState = permissionState(),
            locationData = locationData(),
            locationSettings = locationSettings.getSettings(),
            subscriptions = subscriptionsReport(telephony),
            telephonyData = telephonyManager?.let { telephonyData(telephony, it) },
            cellsInfo = if (cells.isEmpty()) null else JSONArray(cells.map { it.toString() }).toString(),
            networkConnectionType = networkMonitor.getActiveNetworkType(),
            systemStatus = systemStatus(),
            wifiStatus = wifiStatus.current(),
            dhcpStatus = dhcpStatus.read(),
            networkCapability = networkCapability.current(),
            batteryStatus = batteryStatus.read(),
            cellInfoGsm = cellOf<CellInfoGsm>(cells)?.let { gsmCell(it) },
            cellInfoLte = cellOf<CellInfoLte>(cells)?.let { lteCell(it) },
            cellInfoCdma = cellOf<CellInfoCdma>(cells)?.let { cdmaCell(it) },
            cellInfoWcdma = if (deviceSdk.canReadWcdmaCellInfo()) cellOf<CellInfoWcdma>(cells)?.let { wcdmaCell(it) } else null,
            simCarrier = telephonyManager?.let { simCarrier(it) },
            lteReflection = lteReflectionCollectorFactory.create(sim, telephony).collect(),
            screenStatus = screenStatus.read(),
            esimStatus = esimStatus?.read(telephonyManager),
            signalStrengthFields = fiveGFieldDataCollectorFactory.collect(telephony),
            telephonyDisplayInfo = if (displayInfo != null && deviceSdk.isSdkAtLeast30()) {
                // The radio network type and the override type from TelephonyDisplayInfo, both API
                // 30 values.
                TelephonyDisplayInfoReport(displayInfo.networkType, displayInfo.overrideNetworkType)
            } else {
                null
            },
            lastPublicIp = publicIpRepository.lastPublicIps(),
            dataUsage = dataUsageCollector.collect(app.applicationInfo.uid),
            elapsedRealTime = SystemClock.elapsedRealtime(),
            audioMode = audioManager.mode,
            deviceConnection = storage.getCurrentConnection()?.let { DeviceConnection(it.id, it.startTime) },
            deviceSettings = deviceSettingsReport(telephony),
            deviceInfo = deviceInfo()
        )
    }

    /** The app's version name; "" when the package can't be read. */
    @Suppress("DEPRECATION")
    private fun appVersionName(): String = try {
        // versionName may be null, which also gives "".
        app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }

    // networkOperatorName is filled from operatorNumeric, the numeric operator code. The long name
    // comes from operatorAlphaLong. The reflected value goes through as?, so a null or non-Boolean
    // return becomes null. cellBandwidths exist from API 28 and are written as a JSON array of
    // ints.
    private fun serviceStateReport(serviceState: ServiceState): ServiceStateReport = ServiceStateReport(
        isManualSelection = serviceState.isManualSelection,
        networkOperatorLongName = serviceState.operatorAlphaLong,
        networkOperatorName = serviceState.operatorNumeric,
        isRoaming = serviceState.roaming,
        state = serviceState.state,
        // No public getter; the service state keeps it from API 28.
        isUsingCarrierAggregation = lteReflectionCollectorFactory.reflector.call(serviceState, "isUsingCarrierAggregation") as? Boolean,
        serviceStateContent = serviceState.toString(),
        cellBandwidths = if (deviceSdk.isSdkAtLeast28()) JSONArray(serviceState.cellBandwidths.toList()).toString() else null,
        networkRegistrationInfo = networkRegistrationInfoJson.toJson(serviceState)
    )

    // Each permission becomes a 1/0 flag. Background location is null below API 29, where that
    // permission does not exist.
    private fun permissionState(): PermissionState = PermissionState(
        hasReadPhoneState = permissionChecker.hasReadPhoneState().flag(),
        hasFineLocation = permissionChecker.hasFineLocation().flag(),
        hasCoarseLocation = permissionChecker.hasCoarseLocation().flag(),
        hasAccessBackgroundLocation = if (deviceSdk.isSdkAtLeast29()) permissionChecker.hasBackgroundLocation().flag() else null
    )

    private fun Boolean.flag(): Int = if (this) 1 else 0

    /** The device's last known location; null when it has none. */
    private fun locationData(): WifiScanLocation? {
        val location = locationRepository.getLocation()
        // A point that fails isValid gives no location data at all, rather than a partly filled
        // one.
        if (!location.isValid()) return null
        return WifiScanLocation(
            latitude = location.latitude,
            longitude = location.longitude,
            altitude = location.altitude,
            accuracy = location.horizontalAccuracy,
            provider = location.provider,
            time = location.timestampMillis
        )
    }

    /** The subscription of [telephony]'s SIM, with READ_PHONE_STATE from API 24. */
    private fun subscriptionsReport(telephony: CellInfoProvider): Subscriptions? {
        // Below API 24, without READ_PHONE_STATE, or with no subscription service, the whole
        // report is null. A SecurityException inside read also gives null.
        if (!deviceSdk.isSdkAtLeast24() || !permissionChecker.hasReadPhoneState()) return null
        val manager = app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager?
            ?: return null
        return read {
            val subscriptionId = telephony.subscriptionId()
            // A valid subscription id is looked up directly. INVALID_SUBSCRIPTION_ID falls back to
            // the lookup by the provider's SIM slot.
            val info = if (subscriptionId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                manager.getActiveSubscriptionInfo(subscriptionId)
            } else {
                manager.getActiveSubscriptionInfoForSimSlotIndex(telephony.simSlot())
            }
            // null when neither lookup finds an active subscription. The four is…Sim flags are
            // then null rather than false.
            val id = info?.subscriptionId
            @Suppress("DEPRECATION")
            Subscriptions(
                activeCount = manager.activeSubscriptionInfoCount,
                carrierName = info?.carrierName?.toString(),
                dataRoaming = info?.dataRoaming,
                displayName = info?.displayName?.toString(),
                subscriptionId = id,
                isDataSim = id?.let { it == SubscriptionManager.getDefaultDataSubscriptionId() },
                isDefaultSim = id?.let { it == SubscriptionManager.getDefaultSubscriptionId() },
                isSmsSim = id?.let { it == SubscriptionManager.getDefaultSmsSubscriptionId() },
                isVoiceSim = id?.let { it == SubscriptionManager.getDefaultVoiceSubscriptionId() },
                mccmncList = info?.let {
                    // From API 29 the string forms keep leading zeros. Before that, the int
                    // getters are joined, so MCC 234 with MNC 01 gives "23401" on API 29 and up
                    // but "2341" below.
                    if (deviceSdk.isSdkAtLeast29()) "${it.mccString.orEmpty()}${it.mncString.orEmpty()}" else "${it.mcc}${it.mnc}"
                },
                slotIndex = info?.simSlotIndex,
                cardId = if (deviceSdk.isSdkAtLeast29()) info?.cardId else null,
                isEmbedded = if (deviceSdk.isSdkAtLeast28()) info?.isEmbedded else null,
                activeDataId = if (deviceSdk.isSdkAtLeast30()) SubscriptionManager.getActiveDataSubscriptionId() else null
            )
        }
    }

    @Suppress("DEPRECATION")
    private fun telephonyData(telephony: CellInfoProvider, manager: TelephonyManager): TelephonyData {
        // Checked once and reused for every gated read below.
        val hasReadPhoneState = permissionChecker.hasReadPhoneState()
        return TelephonyData(
            // The call state needs READ_PHONE_STATE from API 31.
            callState = (if (deviceSdk.isSdkAtLeast31() && !hasReadPhoneState) null else read { manager.callState }) ?: -1,
            dataActivity = read { manager.dataActivity } ?: -1,
            dataState = read { manager.dataState } ?: -1,
            isNetworkRoaming = read { manager.isNetworkRoaming } ?: false,
            networkOperator = manager.networkOperator,
            simOperator = manager.simOperator,
            networkOperatorName = manager.networkOperatorName,
            simOperatorName = manager.simOperatorName,
            networkType = telephony.getNetworkType(),
            voiceNetworkType = if (deviceSdk.isSdkAtLeast24() && hasReadPhoneState) read { manager.voiceNetworkType } else null,
            activeModemCount = if (deviceSdk.isSdkAtLeast30()) read { manager.activeModemCount } else null,
            supportedModemCount = if (deviceSdk.isSdkAtLeast30()) read { manager.supportedModemCount } else null,
            isDataCapable = if (deviceSdk.isSdkAtLeast30()) read { manager.isDataCapable } else null,
            isDataConnectionAllowed = if (deviceSdk.isSdkAtLeast31() && hasReadPhoneState) read { manager.isDataConnectionAllowed } else null,
            dataDisabledReasons = if (deviceSdk.isSdkAtLeast31() && hasReadPhoneState) dataDisabledReasons(manager) else null,
            capabilitySlicingSupported = if (sdkVersion >= 33) {
                // This gate uses the sdkVersion field, the same value deviceSdkInt is formatted
                // from, not deviceSdk.
                read { manager.isRadioInterfaceCapabilitySupported(TelephonyManager.CAPABILITY_SLICING_CONFIG_SUPPORTED) }
            } else {
                null
            },
            equivalentHomePlmns = if (deviceSdk.isSdkAtLeast31() && hasReadPhoneState) {
                // The PLMN list is written as JSON array text. A refused read gives null.
                read { JSONArray(manager.equivalentHomePlmns).toString() }
            } else {
                null
            },
            isActiveNetworkMetered = networkStateRepository.isActiveNetworkMetered(),
            restrictBackgroundStatus = networkStateRepository.getRestrictBackgroundStatus(),
            simState = manager.simState,
            simGroupIdLevel1 = if (hasReadPhoneState) read { manager.groupIdLevel1 } else null,
            dnsServers = networkStateRepository.getDnsServers()?.let { JSONArray(it).toString() }
        )
    }

    /** The reasons (TelephonyManager.DATA_ENABLED_REASON_*) for which mobile data is switched off. */
    private fun dataDisabledReasons(manager: TelephonyManager): String? = read {
        // The four public reasons whose state is tested one by one.
        val reasons = listOf(
            TelephonyManager.DATA_ENABLED_REASON_USER,
            TelephonyManager.DATA_ENABLED_REASON_POLICY,
            TelephonyManager.DATA_ENABLED_REASON_CARRIER,
            TelephonyManager.DATA_ENABLED_REASON_THERMAL
        )
        // Keeps the reasons whose data is off. If only the user turned data off, this gives "[0]"
        // (DATA_ENABLED_REASON_USER). With nothing off it gives "[]", not null; only a thrown
        // exception gives null.
        JSONArray(reasons.filter { !manager.isDataEnabledForReason(it) }).toString()
    }

    // Carrier id and name need API 28, the specific carrier id and name API 29. The group id needs
    // READ_PHONE_STATE.
    private fun simCarrier(manager: TelephonyManager): SimCarrier = SimCarrier(
        carrierId = if (deviceSdk.isSdkAtLeast28()) manager.simCarrierId else null,
        carrierName = if (deviceSdk.isSdkAtLeast28()) manager.simCarrierIdName?.toString() else null,
        specificCarrierId = if (deviceSdk.isSdkAtLeast29()) manager.simSpecificCarrierId else null,
        specificCarrierName = if (deviceSdk.isSdkAtLeast29()) manager.simSpecificCarrierIdName?.toString() else null,
        simState = manager.simState,
        simGroupIdLevel1 = if (permissionChecker.hasReadPhoneState()) read { manager.groupIdLevel1 } else null
    )

    /** Whether the app is in the foreground, the device idle or saving power, and the app's standby state. */
    private fun systemStatus(): SystemStatus {
        val powerManager = app.getSystemService(Context.POWER_SERVICE) as PowerManager?
        val usageStatsManager = if (deviceSdk.isSdkAtLeast23()) {
            // UsageStatsManager is looked up only from API 23, so isAppInactive and the standby
            // bucket are null below that.
            app.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager?
        } else {
            null
        }
        val process = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(process)
        // isForeground holds for importance up to IMPORTANCE_FOREGROUND (100). A foreground
        // service (125) or a visible app (200) counts as not foreground.
        return SystemStatus(
            isForeground = process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND,
            isDeviceIdle = if (deviceSdk.isSdkAtLeast23()) powerManager?.isDeviceIdleMode else null,
            isPowerSaveMode = if (deviceSdk.isSdkAtLeast21()) powerManager?.isPowerSaveMode else null,
            isAppInactive = usageStatsManager?.isAppInactive(app.packageName),
            appStandbyBucket = if (deviceSdk.isSdkAtLeast28()) usageStatsManager?.appStandbyBucket else null,
            isIgnoringBatteryOptimizations = if (deviceSdk.isSdkAtLeast23()) {
                powerManager?.isIgnoringBatteryOptimizations(app.packageName)
            } else {
                null
            }
        )
    }

    /**
     * The device's network settings: whether the SIM's mobile data is on, the preferred network
     * mode, adaptive connectivity (API 31 and up) and airplane mode. No public API tells whether
     * the device is tethering, so that stays null.
     */
    private fun deviceSettingsReport(telephony: CellInfoProvider): DeviceSettingsReport {
        val resolver = deviceSettings.contentResolver
        // Airplane mode is true only for the value 1; a missing setting gives null. Adaptive
        // connectivity is read only from API 31 and follows the same 1-means-true rule.
        return DeviceSettingsReport(
            isDataEnabled = telephony.dataStateRepository.isDataEnabled(),
            preferredNetworkMode = globalSetting(resolver, "preferred_network_mode"),
            isAdaptiveConnectivityEnabled = if (deviceSettings.deviceSdk.isSdkAtLeast31()) {
                // getInt with no default throws SettingNotFoundException when the setting is
                // absent; read turns that into null.
                read { Settings.Secure.getInt(resolver, "adaptive_connectivity_enabled") }?.let { it == 1 }
            } else {
                null
            },
            isAirplaneModeOn = globalSetting(resolver, Settings.Global.AIRPLANE_MODE_ON)?.let { it == 1 }
        )
    }

    /** A Settings.Global int; null when the device does not have it. */
    private fun globalSetting(resolver: ContentResolver, name: String): Int? =
        read { Settings.Global.getInt(resolver, name) }

    /** Free and used bytes of the device's storage and RAM. */
    private fun deviceInfo(): DeviceInfo {
        val freeStorage = storageInfo.sumStorageBytes(FreeStorageBytesReference(storageInfo))
        val totalStorage = storageInfo.sumStorageBytes(TotalStorageBytesReference(storageInfo))
        // memoryInfo is null when clientConfig.activityManager is not an ActivityManager, and then
        // both RAM values are null.
        val memoryInfo = (clientConfig.activityManager as? ActivityManager)?.let { manager ->
            ActivityManager.MemoryInfo().also { manager.getMemoryInfo(it) }
        }
        // Used storage is total minus free, and null if either sum is null. Used RAM is totalMem
        // minus availMem: 8,000,000,000 total with 3,000,000,000 available gives 5,000,000,000.
        return DeviceInfo(
            deviceStorageFreeBytes = freeStorage,
            deviceStorageUsedBytes = if (freeStorage != null && totalStorage != null) totalStorage - freeStorage else null,
            deviceRamFreeBytes = memoryInfo?.availMem,
            deviceRamUsedBytes = memoryInfo?.let { it.totalMem - it.availMem }
        )
    }

    /** The cell of type [T] the device is registered on, else the first one of that type it sees. */
    private inline fun <reified T : CellInfo> cellOf(cells: List<CellInfo>): T? {
        val ofType = cells.filterIsInstance<T>()
        // A registered cell wins. Otherwise the first cell of the type is taken, in the order the
        // modem listed them. No cell of the type gives null.
        return ofType.firstOrNull { it.isRegistered } ?: ofType.firstOrNull()
    }

    @Suppress("DEPRECATION")
    private fun gsmCell(cell: CellInfoGsm): GsmCellReport {
        val identity = cell.cellIdentity
        val signal = cell.cellSignalStrength
        // ARFCN and BSIC need API 24. Each identity or dBm value passes through reported, but
        // asuLevel and level are copied as they are.
        return GsmCellReport(
            gsmCid = identity.cid.reported(),
            gsmLac = identity.lac.reported(),
            gsmMcc = identity.mcc.reported(),
            gsmMnc = identity.mnc.reported(),
            gsmArfcn = if (deviceSdk.isSdkAtLeast24()) identity.arfcn.reported() else null,
            gsmBsic = if (deviceSdk.isSdkAtLeast24()) identity.bsic.reported() else null,
            gsmAsu = signal.asuLevel,
            gsmDbm = signal.dbm.reported(),
            gsmLevel = signal.level
        )
    }

    @Suppress("DEPRECATION")
    private fun lteCell(cell: CellInfoLte): LteCellReport {
        val identity = cell.cellIdentity
        val signal = cell.cellSignalStrength
        // RSRQ and RSSNR need API 26, and the connection status needs API 28. Timing advance has
        // no API gate.
        return LteCellReport(
            lteCi = identity.ci.reported(),
            ltePci = identity.pci.reported(),
            lteTac = identity.tac.reported(),
            lteMnc = identity.mnc.reported(),
            lteMcc = identity.mcc.reported(),
            lteEarfcn = if (deviceSdk.isSdkAtLeast24()) identity.earfcn.reported() else null,
            lteAsu = signal.asuLevel,
            lteDbm = signal.dbm.reported(),
            lteLevel = signal.level,
            lteRsrq = if (deviceSdk.isSdkAtLeast26()) signal.rsrq.reported() else null,
            lteRssnr = if (deviceSdk.isSdkAtLeast26()) signal.rssnr.reported() else null,
            lteTimingAdvance = signal.timingAdvance.reported(),
            lteCellInfoConnectionStatus = if (deviceSdk.isSdkAtLeast28()) cell.cellConnectionStatus else null
        )
    }

    private fun cdmaCell(cell: CellInfoCdma): CdmaCellReport {
        val identity = cell.cellIdentity
        val signal = cell.cellSignalStrength
        // No value here is gated by API level. Latitude and longitude are the base station's own,
        // as CellIdentityCdma gives them.
        return CdmaCellReport(
            cdmaBsid = identity.basestationId.reported(),
            cdmaSysId = identity.systemId.reported(),
            cdmaNetId = identity.networkId.reported(),
            cdmaLat = identity.latitude.reported(),
            cdmaLng = identity.longitude.reported(),
            cdmaAsu = signal.asuLevel,
            cdmaDbm = signal.cdmaDbm.reported(),
            cdmaEcio = signal.cdmaEcio.reported(),
            cdmaLevel = signal.cdmaLevel,
            cdmaEvdoDbm = signal.evdoDbm.reported(),
            cdmaEvdoEcio = signal.evdoEcio.reported(),
            cdmaEvdoLevel = signal.evdoLevel,
            cdmaEvdoSnr = signal.evdoSnr.reported()
        )
    }

    @Suppress("DEPRECATION")
    private fun wcdmaCell(cell: CellInfoWcdma): WcdmaCellReport {
        val identity = cell.cellIdentity
        val signal = cell.cellSignalStrength
        // UARFCN needs API 24. Signal values are reported under the cs-prefixed fields.
        return WcdmaCellReport(
            wcdmaCid = identity.cid.reported(),
            wcdmaLac = identity.lac.reported(),
            wcdmaMcc = identity.mcc.reported(),
            wcdmaMnc = identity.mnc.reported(),
            wcdmaPsc = identity.psc.reported(),
            wcdmaUarfcn = if (deviceSdk.isSdkAtLeast24()) identity.uarfcn.reported() else null,
            csWcdmaAsu = signal.asuLevel,
            csWcdmaDbm = signal.dbm.reported(),
            csWcdmaLevel = signal.level
        )
    }

    /** CellInfo.UNAVAILABLE (Integer.MAX_VALUE) marks a value the modem does not report. */
    private fun Int.reported(): Int? = if (this == CellInfo.UNAVAILABLE) null else this

    /** What [block] reads; null when the device refuses it (a permission it lacks, a missing setting). */
    private inline fun <T> read(block: () -> T): T? = try {
        // Catches Exception but not Error. A null result therefore stands for both a refused read
        // and a block that itself returned null.
        block()
    } catch (e: Exception) {
        null
    }
}
