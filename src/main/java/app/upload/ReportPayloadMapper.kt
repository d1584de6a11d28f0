/*
 * Turns a list of ResultData into one JSON string with an "installation" object and a "reports"
 * array. buildInstallationInfo reads permission, config, telephony, location, screen, hardware,
 * memory, storage and locale values from the injected DeviceInfo, packs them into a ClientConfig
 * and maps that to JSON. appendResultRows groups results by id, expands grouped results into one
 * row per item index, and sends each item to the field mapper chosen by its runtime type. The
 * fields of every result sharing an id are merged into that index's row. map runs both steps
 * inside one try block, so an exception keeps only what was added before it.
 */
package app.upload

import android.app.ActivityManager
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.telephony.TelephonyManager
import app.util.CommonUtils
import app.util.EmptyCellInfoSource
import app.util.IcmpResultMapper
import app.util.LatencyResultUploadMapper
import app.util.SdkUtils
import app.util.UdpResultMapper
import app.config.ClientConfig
import app.core.DeviceInfo
import app.core.DeviceSdk
import app.data.provider.CoreResultItemMapper
import app.data.provider.ThroughputDownloadMapper
import app.results.Mapper
import app.results.CoreResult
import app.results.CoreResultItem
import app.results.DownloadSpeedResult
import app.results.FlushConnectionInfoResult
import app.results.IcmpResult
import app.results.LatencyResult
import app.results.PublicIpResult
import app.results.ReflectionResult
import app.results.ResultGroup
import app.results.VersionInfoResult
import app.results.WifiScanResultGroup
import app.results.SchedulerInfoResult
import app.results.SpeedResult
import app.results.ThroughputDownloadResult
import app.results.ThroughputServerResponseResult
import app.results.ThroughputUploadResult
import app.results.TracerouteProgressResult
import app.results.UdpResult
import app.results.UploadSpeedResult
import app.results.VideoTestResult
import app.results.WifiScanResult
import app.appcompat.TelephonyInfoProvider
import app.results.GenericSpeedResultMapper
import app.result.ResultData
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * Holds one field mapper per result type. appendResultRows picks one of them with a `when` on the
 * runtime class, and buildInstallationInfo uses deviceInstallationFactory and
 * deviceInstallationInfoMapper.
 */
class ReportPayloadMapper(
    val speedResultMapper: GenericSpeedResultMapper,
    val downloadSpeedResultMapper: DownloadResultMapper,
    val uploadSpeedResultMapper: ResultMapper,
    val latencyResultMapper: LatencyResultUploadMapper,
    val videoResultMapper: DeviceInstallationInfoMapper,
    val coreResultItemMapper: CoreResultItemMapper,
    val dailyResultMapper: DailyResultMapper,
    val udpResultMapper: UdpResultMapper,
    val publicIpResultUploadMapper: SdkUtils,
    val deviceInstallationInfoMapper: DeviceInstallationInfoMapper,
    val deviceInstallationFactory: DeviceInfo,
    val reflectionResultUploadMapper: CommonUtils,
    val tracerouteResultUploadMapper: DailyResultMapper,
    val throughputDownloadJobResultUploadMapper: ThroughputDownloadMapper,
    val throughputUploadResultUploadJobMapper: CoreResultItemMapper,
    val throughputServerResponseResultUploadJobMapper: EmptyCellInfoSource,
    val schedulerInfoResultUploadMapper: ResultItemMapper,
    val flushConnectionInfoJobResultItemUploadMapper: FlushConnectionInfoMapper,
    val icmpResultUploadMapper: IcmpResultMapper,
    val wifiScanJobResultItemUploadMapper: DownloadResultMapper
) : Mapper<List<ResultData>, String> {

    // one merged report row, keys in sorted order
    class ResultRow(val data: HashMap<String, Any?> = HashMap())

    /**
     * Appends the JSON rows for the given list of ResultData to [reports] (multiple rows for grouped results).
     */
    fun appendResultRows(reports: JSONArray, results: List<ResultData>) {
        // group the results by id, as some tests return multiple results in a list.
        val resultsById: HashMap<Long, ArrayList<ResultData>> = HashMap()
        /**
         * Results with the same id are collected in input order. For example, ids 7, 7, 9 give a
         * two-element list under 7 and a one-element list under 9, so each list holds at least one
         * result.
         */
        for (result in results) {
            val list = resultsById[result.id] ?: ArrayList()
            list.add(result)
            resultsById[result.id] = list
        }

        // merge the results with the same ID
        val rows: HashMap<Long, ArrayList<ResultRow>> = HashMap()

        /**
         * resultsById is a HashMap, so ids are visited in hash order, not input order, and the
         * report rows for different ids can come out in any order.
         */
        for (entry in resultsById) {
            // create the rows for this test result. len=1 is the normal case. For grouped results it might be > 1
            val maxRows: Int = resultsById[entry.key]?.maxOf {
                // The row count for an id is the largest item count among its grouped results; a
                // plain result counts as 1. A CoreResult with 3 items plus a SpeedResult gives 3
                // rows. If every result is a group with no items, the count is 0 and the id adds
                // no rows.
                when (it) {
                    is CoreResult -> it.items.size
                    is ResultGroup -> it.items.size
                    is WifiScanResultGroup -> it.items.size
                    else -> 1
                }
            } ?: 0
            for (rowIndex in 0 until maxRows) {
                // fill the row with the data from each object in the ResultDataList
                val row = HashMap<String, Any?>()

                resultsById[entry.key]?.forEach { result ->
                    /* Indexed result for this row */
                    var iterResult = result
                    // A non-grouped result keeps iterResult = result for every index, so its
                    // fields are copied into each row of its id, next to item n of each group.
                    when {
                        // Grouped results give their item at this row's index, so row n holds item
                        // n of every group sharing the id; a group with fewer items adds nothing to
                        // the rows past its last one.
                        result is CoreResult -> iterResult = result.items.getOrNull(rowIndex) ?: return@forEach
                        result is ResultGroup -> iterResult = result.items.getOrNull(rowIndex) ?: return@forEach
                        result is WifiScanResultGroup -> iterResult = result.items.getOrNull(rowIndex) ?: return@forEach
                    }
                    // Types not listed fall back to an empty map, so such a result adds only its
                    // NAME to the row.
                    @Suppress("UNCHECKED_CAST")
                    val rowValues = when (iterResult) {
                        is CoreResultItem -> coreResultItemMapper.map(iterResult)
                        is SpeedResult -> speedResultMapper.map(iterResult)
                        is VersionInfoResult -> dailyResultMapper.map(iterResult)
                        is UdpResult -> udpResultMapper.map(iterResult)
                        is LatencyResult -> latencyResultMapper.map(iterResult)
                        is DownloadSpeedResult -> downloadSpeedResultMapper.map(iterResult)
                        is UploadSpeedResult -> uploadSpeedResultMapper.map(iterResult)
                        is VideoTestResult -> videoResultMapper.map(iterResult)
                        is PublicIpResult -> publicIpResultUploadMapper.map(iterResult)
                        is ReflectionResult -> reflectionResultUploadMapper.map(iterResult)
                        is TracerouteProgressResult -> tracerouteResultUploadMapper.map(iterResult)
                        is ThroughputDownloadResult -> throughputDownloadJobResultUploadMapper.map(iterResult)
                        is ThroughputUploadResult -> throughputUploadResultUploadJobMapper.map(iterResult)
                        is ThroughputServerResponseResult -> throughputServerResponseResultUploadJobMapper.map(iterResult)
                        is IcmpResult -> icmpResultUploadMapper.map(iterResult)
                        is SchedulerInfoResult -> schedulerInfoResultUploadMapper.map(iterResult)
                        is FlushConnectionInfoResult -> flushConnectionInfoJobResultItemUploadMapper.map(iterResult)
                        is WifiScanResult -> wifiScanJobResultItemUploadMapper.map(iterResult)
                        else -> mapOf<String, Any?>()
                    } as Map<String, Any?>
                    // Results later in the id's list overwrite equal keys set by earlier ones in
                    // the same row.
                    row.putAll(rowValues)
                    // Each contributing result overwrites NAME, so the row keeps the name of the
                    // last result in the list that reached this point.
                    row["NAME"] = iterResult.name
                }

                // Add to the rows for this result ID
                if (rows[entry.key] == null) {
                    // The list for an id is created on its first row, and the later indexes of
                    // that id append to it in index order.
                    rows[entry.key] = ArrayList<ResultRow>()
                }
                // The merged keys are sorted and passed one by one through
                // CommonUtils.putMapIfNotNull into a LinkedHashMap, which keeps them in insertion
                // order.
                val resultRow = ResultRow(
                    row.keys
                        .sorted()
                        .fold(LinkedHashMap<String, Any?>()) { acc, k -> CommonUtils.putMapIfNotNull(acc, k, row[k]); acc }
                )
                rows[entry.key]?.add(resultRow)
            }
        }

        // add the merged rows to the reports array
        for (entry in rows) {
            for (row in entry.value) {
                // Each ResultRow becomes its own JSON object. toMap passes a copy of the row's map
                // to JSONObject.
                reports.put(JSONObject(row.data.toMap()))
            }
        }
    }

    /**
     * Collects device and app state into a ClientConfig and returns the JSON built from it by
     * deviceInstallationInfoMapper. It writes back cached values (package name, Play services
     * version) onto parentApplication, so later calls reuse them.
     */
    fun buildInstallationInfo(): JSONObject {
        val permissionChecker = deviceInstallationFactory.permissionChecker
        val fineLocationGranted = permissionChecker.hasFineLocation()
        val coarseLocationGranted = permissionChecker.hasCoarseLocation()
        val backgroundLocationGranted = permissionChecker.hasBackgroundLocation()
        val phoneStateGranted = permissionChecker.hasReadPhoneState()

        val configRepository = deviceInstallationFactory.configRepository
        val hasCoreConfig = configRepository.contains("core")
        val hasSpeedsConfig = configRepository.contains("speeds")
        val hasSpeedsWifiConfig = configRepository.contains("speeds_wifi")

        val telephony = deviceInstallationFactory.telephony
        val apiLevelName = telephony.apiLevelFormatter.format(deviceInstallationFactory.apiLevel)

        val locationRepository = deviceInstallationFactory.locationRepository
        // Latitude and longitude are null unless the repository's current location reports
        // isValid.
        val locationLatitude =
            if (locationRepository.getLocation().isValid()) locationRepository.getLocation().latitude else null
        val locationLongitude =
            if (locationRepository.getLocation().isValid()) locationRepository.getLocation().longitude else null

        val screenInfo = deviceInstallationFactory.screenInfo
        // The screen is measured only while a side is still 0. A side that is still 0 after
        // measuring is sent as null rather than 0.
        if (screenInfo.shortSide == 0) {
            screenInfo.measureScreen()
        }
        val screenWidth = if (screenInfo.shortSide > 0) screenInfo.shortSide else null

        if (screenInfo.longSide == 0) {
            screenInfo.measureScreen()
        }
        val screenHeight = if (screenInfo.longSide > 0) screenInfo.longSide else null

        val deviceHardware = deviceInstallationFactory.deviceHardware
        val model = Build.MODEL
        val manufacturer = Build.MANUFACTURER

        val sdk = telephony.deviceSdk
        val telephonyManager = telephony.telephonyManager
        // Manufacturer code and type allocation code are read only on SDK 29 or higher and only
        // when a TelephonyManager exists; otherwise they are null.
        val manufacturerCode = if (sdk.isSdkAtLeast29() && telephonyManager != null) {
            telephonyManager.manufacturerCode
        } else {
            null
        }
        val appInfo = deviceInstallationFactory.parentApplication
        val versionCode = appInfo.versionCode().toString()
        val phoneType = if (telephonyManager == null) {
            "Unknown"
        } else {
            // The four known phone type constants become readable names. Any other value is sent
            // as its number in text form, and a missing TelephonyManager gives "Unknown".
            when (telephonyManager.phoneType) {
                TelephonyManager.PHONE_TYPE_NONE -> "None"
                TelephonyManager.PHONE_TYPE_GSM -> "GSM"
                TelephonyManager.PHONE_TYPE_CDMA -> "CDMA"
                TelephonyManager.PHONE_TYPE_SIP -> "SIP"
                else -> telephonyManager.phoneType.toString()
            }
        }
        val connectionType = telephony.getNetworkType()
        val nrState = telephony.connectionTypeChecker.getNrStateValue()
        val collectTime = System.currentTimeMillis().toString()
        // With no app config, settingsVersion falls back to an empty string.
        val settingsVersion = deviceInstallationFactory.configRepository.getAppConfig()?.lastModifiedAt ?: ""
        val sessionId = deviceInstallationFactory.installationInfoRepository.getOrCreateDeviceIdTime()
        val typeAllocationCode = if (sdk.isSdkAtLeast29() && telephonyManager != null) {
            telephonyManager.typeAllocationCode
        } else {
            null
        }

        val configId = configRepository.getAppConfig().configId.toString()

        // A blank package name is filled from the context and stored back on appInfo, so this
        // lookup runs only until it has been set once.
        if (appInfo.packageName.isBlank()) {
            appInfo.packageName = appInfo.context.packageName
        }
        val packageName = appInfo.packageName
        val targetSdkVersion = appInfo.targetSdkVersion().toString()
        // Google Play services version is read once and cached, -1 if it is not installed
        if (appInfo.playServicesVersion == -1L) {
            var version = -1L
            try {
                val packageInfo = appInfo.context.packageManager.getPackageInfo("com.google.android.gms", 0)
                // longVersionCode is read on API 28 and above, and the int versionCode on older
                // versions.
                version = if (Build.VERSION.SDK_INT >= 28) packageInfo.longVersionCode else packageInfo.versionCode.toLong()
            } catch (ignored: PackageManager.NameNotFoundException) {
            }
            appInfo.playServicesVersion = version
        }
        val playServicesVersion = appInfo.playServicesVersion.toInt()
        val networkOperatorName = telephonyManager?.networkOperatorName
        val simOperatorName = telephonyManager?.simOperatorName
        // phoneCount is -1 when the SDK is below 23 or there is no TelephonyManager.
        val phoneCount = if (sdk.isSdkAtLeast23() && telephonyManager != null) {
            telephonyManager.phoneCount
        } else {
            -1
        }
        val hardwareSdk = deviceHardware.deviceSdk
        // SoC manufacturer, SoC model, SKU and ODM SKU are read only on SDK 31 or higher and are
        // null otherwise.
        val socManufacturer = if (hardwareSdk.isSdkAtLeast31()) Build.SOC_MANUFACTURER else null
        val socModel = if (hardwareSdk.isSdkAtLeast31()) Build.SOC_MODEL else null
        val sku = if (hardwareSdk.isSdkAtLeast31()) Build.SKU else null
        val odmSku = if (hardwareSdk.isSdkAtLeast31()) Build.ODM_SKU else null
        val tags = Build.TAGS

        val ramInfo = deviceInstallationFactory.ramInfo
        val memoryConverter = ramInfo.converter as LatencyResultUploadMapper
        // Memory info is filled only on SDK 16 or higher. Otherwise a null total is passed to
        // roundUpToGigabytes.
        val memoryInfo = if ((ramInfo.sdk as DeviceSdk).isSdkAtLeast16()) {
            ActivityManager.MemoryInfo().also { (ramInfo.activityManager as ActivityManager).getMemoryInfo(it) }
        } else {
            null
        }
        val memory = memoryConverter.roundUpToGigabytes(memoryInfo?.totalMem)

        val storageInfo = deviceInstallationFactory.storageInfo
        val storageConverter = storageInfo.memoryRounding
        // The lambda gives sumStorageBytes the total byte count for each value it passes to
        // StatFs, and the sum is then rounded to gigabytes.
        val storageBytes = storageInfo.sumStorageBytes {
            StatFs(it).totalBytes
        }
        val storage = storageConverter.roundUpToGigabytes(storageBytes)

        val locale = deviceInstallationFactory.languageInfo.value as Locale
        // Both sides of each comparison go through Locale, so the match holds whichever form,
        // legacy or current, this runtime normalises codes to; the current code is given as text,
        // which Locale would turn back into the legacy one.
        val language = locale.language.let {
            // map Android's legacy language codes to the current ISO 639-1 codes
            when {
                it == Locale("iw").language -> "he"
                it == Locale("in").language -> "id"
                it == Locale("ji").language -> "yi"
                else -> it
            }
        }
        // The language is kept only when it is exactly two bytes long and passes
        // TelephonyInfoProvider.isUpperAsciiLetters; otherwise it is sent as null.
        val validatedLanguage = language.takeIf { it.toByteArray().size == 2 && TelephonyInfoProvider.isUpperAsciiLetters(it) }

        // The country gets the same check. A two-letter region such as "US" is three bytes short
        // of nothing, while a numeric region such as "419" has three bytes and becomes null.
        val country = locale.country.takeIf { it.toByteArray().size == 2 && TelephonyInfoProvider.isUpperAsciiLetters(it) }

        val httpAgent = System.getProperty("http.agent")
        val hardware = Build.HARDWARE

        // The arguments are positional, so their order must match the ClientConfig constructor
        // exactly.
        val clientConfig = ClientConfig(
            model, manufacturer, manufacturerCode, versionCode, phoneType, connectionType,
            nrState, collectTime, settingsVersion, sessionId, typeAllocationCode, configId, packageName,
            targetSdkVersion, fineLocationGranted, coarseLocationGranted, backgroundLocationGranted, phoneStateGranted,
            hasCoreConfig, hasSpeedsConfig, hasSpeedsWifiConfig, apiLevelName, playServicesVersion,
            locationLatitude, locationLongitude, networkOperatorName, simOperatorName, phoneCount, socManufacturer,
            socModel, sku, odmSku, tags, memory, storage, validatedLanguage, country, httpAgent, screenWidth,
            screenHeight, hardware
        )
        return deviceInstallationInfoMapper.map(clientConfig) as JSONObject
    }

    /**
     * Produces the upload body. The installation object is built first, then the reports array.
     */
    override fun map(input: List<ResultData>): String {
        val jsonObject = JSONObject()
        // Any exception ends the build early and is swallowed. If buildInstallationInfo throws,
        // the result is "{}". If appendResultRows throws, the output has "installation" but no
        // "reports".
        try {
            // use the installation info as the top level object
            jsonObject.put("installation", buildInstallationInfo())
            val reports = JSONArray()
            // The array is filled completely before it is attached under "reports".
            appendResultRows(reports, input)
            jsonObject.put("reports", reports)
        } catch (ignored: Exception) {
        }
        return jsonObject.toString()
    }
}
