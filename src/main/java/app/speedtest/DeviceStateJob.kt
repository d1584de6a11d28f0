/*
 * Builds one VersionInfoResult per run from the injected sources and reports it only through
 * onComplete, after finishTask. The injected sources are read in order: the config, the app
 * version, the default phone state, the permission checks, the foreground repository, the task
 * usage store and the current connection. The SDK data usage list is flattened into a JSON string,
 * and values that may be missing are replaced by fixed defaults.
 */
package app.speedtest

import android.os.Build
import app.appcompat.TelephonyInfoProvider
import app.buildinfo.BuildConfig
import app.core.AppInfo
import app.core.DeviceSdk
import app.jobs.AbstractTestTask
import app.permission.PermissionChecker
import app.results.VersionInfoResult
import app.service.LocationSettingsSource
import app.service.TaskStatsRepository
import app.service.ConnectionRepository
import app.system.AppSystemState
import app.time.DateTimeRepository
import app.usage.TaskDataUsage
import app.util.CommonUtils2
import cellinfo.TelephonyManagers
import org.json.JSONArray
import org.json.JSONObject

/**
 * Job type 2: the device state sent with the daily results. It reports one VersionInfoResult:
 * the app, SDK, payload, Android and player versions, the SDK config it runs with, whether the
 * data SIM is roaming, the permissions granted, the app's standby bucket, the data the SDK's tasks
 * used ([cellUsageStore]) and the device's current connection.
 */
class DeviceStateJob(
    private val appInfo: AppInfo,
    private val deviceSdk: DeviceSdk,
    private val version: Int,
    private val dateTimeRepository: DateTimeRepository,
    private val telephonyInfo: TelephonyInfoProvider,
    private val permissionChecker: PermissionChecker,
    private val cellUsageStore: TaskStatsRepository,
    private val simCardRepository: TelephonyManagers,
    private val locationSettings: LocationSettingsSource,
    private val exoPlayerVersionChecker: CommonUtils2,
    private val foregroundRepository: AppSystemState,
    private val storage: ConnectionRepository,
    jobIdFactory: CommonUtils2
) : AbstractTestTask(jobIdFactory) {

    /**
     * The DEVICE_STATE constant's name serves both as the result's jobType and as the key passed
     * to the callback.
     */
    override fun getTypeName() = JobType.DEVICE_STATE.name

    override fun execute(id: Long, taskName: String, dataEndpoint: String, isManualExecution: Boolean) {
        // The base execute runs before any value is read here, so getConfig and getJobId below
        // come after it.
        super.execute(id, taskName, dataEndpoint, isManualExecution)
        val config = getConfig()
        val versionCode = appInfo.versionCode()
        // The default phone state may carry no TelephonyManager, and then networkRoaming below
        // falls back to false instead of failing.
        val dataSimManager = telephonyInfo.findDefaultPhoneState().telephonyManager
        // Permissions become 1 or 0 through flag, and background location is only checked on SDK
        // 29 or later, else 0. A missing min SDK or standby bucket becomes -1, and a missing
        // ExoPlayer version becomes an empty string.
        val result = VersionInfoResult(
            id = getJobId(),
            taskId = taskId,
            taskName = taskName,
            timeOfResult = dateTimeRepository.currentEpochMillis(),
            dataEndpoint = dataEndpoint,
            jobType = getTypeName(),
            appVrsCode = versionCode,
            sdkVersionCode = BuildConfig.SDK_VERSION_CODE,
            dbVrsCode = version,
            androidVrsCode = Build.VERSION.RELEASE,
            androidSdk = deviceSdk.sdkInt,
            clientVrsCode = versionCode,
            cohortId = config.cohortId,
            reportConfigRevision = config.metaId,
            reportConfigId = config.configId,
            configHash = config.configHash,
            networkRoaming = dataSimManager?.isNetworkRoaming ?: false,
            hasReadPhoneState = permissionChecker.hasReadPhoneState().flag(),
            hasCoarseLocation = permissionChecker.hasCoarseLocation().flag(),
            hasFineLocation = permissionChecker.hasFineLocation().flag(),
            hasBackgroundLocation = if (deviceSdk.isSdkAtLeast29()) permissionChecker.hasBackgroundLocation().flag() else 0,
            exoplayerVersion = CommonUtils2.getExoPlayerVersion() ?: "",
            dashAvailable = CommonUtils2.isDashAvailable(),
            dashInferredVersion = CommonUtils2.getDashVersion(),
            hlsAvailable = CommonUtils2.isHlsAvailable(),
            hlsInferredVersion = CommonUtils2.getHlsVersion(),
            kotlinVersion = appInfo.kotlinVersion,
            androidMinSdk = appInfo.minSdkVersion ?: -1,
            appStandbyBucket = foregroundRepository.appStandbyBucket ?: -1,
            sdkDataUsageInfo = sdkDataUsageInfo(),
            connection = storage.getCurrentConnection()
        )
        // The task is marked finished before the callback hears of it, and with no callback set
        // the result is built but never passed on.
        super.finishTask(taskName, id)
        callback?.onComplete(getTypeName(), result)
    }

    /**
     * Maps true to 1 and false to 0, for the integer permission fields.
     */
    private fun Boolean.flag(): Int = if (this) 1 else 0

    /** The data the SDK's tasks used, per task, network and day, as a JSON array; null for none. */
    private fun sdkDataUsageInfo(): String? {
        // Only TaskDataUsage entries are kept, and any other kind of usage from the store is left
        // out of the report.
        val usages = cellUsageStore.getAllUsage().filterIsInstance<TaskDataUsage>()
        // No usage gives null rather than the text of an empty array.
        if (usages.isEmpty()) return null
        // Each usage becomes one object with snake_case keys, so two stored usages give a string
        // holding an array of two objects.
        return JSONArray(usages.map { usage ->
            JSONObject()
                .put("task_name", usage.taskName)
                .put("network_type", usage.networkType)
                .put("network_connection_type", usage.networkConnectionType)
                .put("network_generation", usage.networkGeneration)
                .put("timestamp", usage.timestamp)
                .put("foreground_data_usage", usage.foregroundDataUsage)
                .put("background_data_usage", usage.backgroundDataUsage)
                .put("foreground_download_data_usage", usage.foregroundDownloadDataUsage)
                .put("background_download_data_usage", usage.backgroundDownloadDataUsage)
                .put("foreground_upload_data_usage", usage.foregroundUploadDataUsage)
                .put("background_upload_data_usage", usage.backgroundUploadDataUsage)
        }).toString()
    }
}
