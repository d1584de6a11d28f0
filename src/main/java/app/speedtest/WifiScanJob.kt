/*
 * Reports one job's worth of Wi-Fi access points. execute checks for a location permission, reads
 * the scan results the platform holds, keeps only those the scan-info repository hands back as new
 * and maps each one to a WifiScanResult. The time, config, connection and location are read once
 * and shared by every item. All items go into one WifiScanResultGroup, sent through onResult and
 * then onComplete.
 */
package app.speedtest

import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Build
import android.util.Base64
import app.core.AppInfo
import app.core.DeviceSdk
import app.jobs.AbstractTestTask
import app.model.WifiScanLocation
import app.network.WifiScanInfoRepository
import app.permission.PermissionChecker
import app.results.WifiScanResultGroup
import app.results.WifiScanResult
import app.service.LocationSource
import app.service.ConnectionRepository
import app.time.DateTimeRepository
import app.util.CommonUtils2
import org.json.JSONArray
import org.json.JSONObject

/**
 * Job type 27: reports the access points of the Wi-Fi scans that Android made since the last
 * report (as [wifiScanInfoRepository] tells), one item each, with the versions and config the
 * report is made with, the current connection ([connectionRepository]) and the device's location
 * when one is known. Reading scan results needs a location permission; without one the job ends
 * with an error.
 */
class WifiScanJob(
    private val dateTimeRepository: DateTimeRepository,
    private val sessionManager: LocationSource,
    private val permissionChecker: PermissionChecker,
    private val wifiManager: WifiManager,
    private val deviceSdk: DeviceSdk,
    private val appInfo: AppInfo,
    private val payloadVersion: Int,
    jobIdFactory: CommonUtils2,
    private val connectionRepository: ConnectionRepository,
    private val wifiScanInfoRepository: WifiScanInfoRepository
) : AbstractTestTask(jobIdFactory) {

    override fun getTypeName() = JobType.WIFI_SCAN.name

    override fun execute(id: Long, taskName: String, dataEndpoint: String, isManualExecution: Boolean) {
        super.execute(id, taskName, dataEndpoint, isManualExecution)
        // Either fine or coarse location is enough to try. Reading the results can still throw
        // SecurityException, which is caught below.
        if (!permissionChecker.hasFineLocation() && !permissionChecker.hasCoarseLocation()) {
            callback?.onError(getTypeName(), "No location permission to read Wi-Fi scan results")
            resetTask(taskName, id)
            return
        }
        val scanResults = try {
            // A null list from the platform is taken as no results.
            wifiManager.scanResults.orEmpty()
        } catch (e: SecurityException) {
            callback?.onError(getTypeName(), "Wi-Fi scan results could not be read")
            resetTask(taskName, id)
            return
        }
        // One timestamp serves the group and every item.
        val now = dateTimeRepository.currentEpochMillis()
        val config = getConfig()
        val connection = connectionRepository.getCurrentConnection()
        // Only a location that passes isValid is attached; otherwise each item's location is null.
        val location = sessionManager.getLocation().takeIf { it.isValid() }?.let {
            WifiScanLocation(it.latitude, it.longitude, it.altitude, it.horizontalAccuracy, it.provider, it.timestampMillis)
        }
        // Missing strings become empty. Channel width needs API 23, and the Wi-Fi standard and
        // information elements need API 30; below those levels the values are null. With no new
        // results the group has an empty list and is still reported.
        val items = wifiScanInfoRepository.takeNewResults(scanResults).map { scan ->
            WifiScanResult(
                dataEndpoint,
                getJobId(),
                taskName,
                getTypeName(),
                id,
                now,
                appInfo.versionCode().toString(),
                SDK_VERSION_CODE,
                payloadVersion,
                Build.VERSION.RELEASE ?: "",
                deviceSdk.sdkInt,
                appInfo.versionCode(),
                config.cohortId,
                config.metaId,
                config.configId,
                config.configHash,
                connection?.id,
                connection?.startTime,
                scan.BSSID ?: "",
                @Suppress("DEPRECATION") scan.SSID ?: "",
                scan.level,
                scan.frequency,
                scan.capabilities ?: "",
                if (deviceSdk.isSdkAtLeast23()) scan.channelWidth else null,
                if (deviceSdk.isSdkAtLeast30()) scan.wifiStandard else null,
                if (deviceSdk.isSdkAtLeast30()) informationElements(scan) else null,
                location
            )
        }
        // Uses the same now, id and taskName as its items.
        val result = WifiScanResultGroup(getJobId(), id, taskName, getTypeName(), dataEndpoint, now, items)
        callback?.onResult(getTypeName(), result)
        // finishTask runs between the two reports, as in the other jobs.
        finishTask(taskName, id)
        callback?.onComplete(getTypeName(), result)
    }

    /** The access point's information elements as JSON: id, extension id and the bytes in Base64. */
    private fun informationElements(scan: ScanResult): String? {
        val elements = scan.informationElements
        // No elements gives null, not an empty JSON array.
        if (elements.isEmpty()) {
            return null
        }
        val array = JSONArray()
        for (element in elements) {
            val buffer = element.getBytes()
            val bytes = ByteArray(buffer.remaining())
            // Reading through a duplicate copies the bytes without moving the position of the
            // element's own buffer. Three bytes give four Base64 characters, and NO_WRAP keeps
            // them on one line.
            buffer.duplicate().get(bytes)
            array.put(
                JSONObject()
                    .put("id", element.getId())
                    .put("id_ext", element.getIdExt())
                    .put("bytes", Base64.encodeToString(bytes, Base64.NO_WRAP))
            )
        }
        return array.toString()
    }
}
