/*
 * Each run builds one report row, wraps it in a group and hands that group to the callback twice:
 * first as the result, then, after the task is finished, as the completion. The row carries the
 * device and config versions and a JSON status text. appStatus builds that text by asking several
 * system services in turn. A key is added only when the API level has the value and the service is
 * found, so the text can be as small as the process importance alone.
 */
package app.speedtest

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.usage.UsageStatsManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.PowerManager
import app.core.AppInfo
import app.core.DeviceSdk
import app.jobs.AbstractTestTask
import app.results.ReflectionResult
import app.results.ResultGroup
import app.service.ConnectionRepository
import app.time.DateTimeRepository
import app.util.CommonUtils2
import org.json.JSONObject

/**
 * Job type 26: reports the app's status on the device, with the app, SDK, payload and Android
 * versions and the config it runs with. The status is JSON text: the importance of the app's
 * process, its standby bucket, whether it is restricted in the background, exempt from battery
 * optimisations or held by Data Saver, and the device's current connection ([connectionRepository]).
 * A value the device's API level does not have is left out.
 */
class AppStatusJob(
    private val dateTimeRepository: DateTimeRepository,
    private val connectionRepository: ConnectionRepository,
    jobIdFactory: CommonUtils2,
    private val appInfo: AppInfo,
    private val deviceSdk: DeviceSdk,
    private val payloadVersion: Int
) : AbstractTestTask(jobIdFactory) {

    override fun getTypeName() = JobType.APP_STATUS.name

    override fun execute(id: Long, taskName: String, dataEndpoint: String, isManualExecution: Boolean) {
        super.execute(id, taskName, dataEndpoint, isManualExecution)
        // Read once, so the row and its group carry the same time.
        val now = dateTimeRepository.currentEpochMillis()
        val config = getConfig()
        // RELEASE falls back to "". The app's version code is passed twice, once as text and once
        // as a number.
        val status = ReflectionResult(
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
            deviceSdk.sdkInt.toString(),
            appInfo.versionCode(),
            config.cohortId,
            config.metaId,
            config.configId,
            config.configHash,
            appStatus().toString()
        )
        // A one-element group: the status row is its only item.
        val result = ResultGroup(getJobId(), id, taskName, getTypeName(), dataEndpoint, now, listOf(status))
        // callback may be null; the task is finished either way. The order is the result, then
        // finishTask, then the completion, which gets the same group object.
        callback?.onResult(getTypeName(), result)
        finishTask(taskName, id)
        callback?.onComplete(getTypeName(), result)
    }

    @SuppressLint("NewApi", "MissingPermission")
    private fun appStatus(): JSONObject {
        val context = appInfo.context
        val json = JSONObject()
        // getMyMemoryState fills this object for the calling process. A lower importance means
        // more important, e.g. 100 for a foreground process.
        val processInfo = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(processInfo)
        json.put("process_importance", processInfo.importance)
        // The cast is nullable, so a missing service leaves its keys out instead of throwing.
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        if (deviceSdk.isSdkAtLeast28()) {
            (context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager?)?.let {
                // appStandbyBucket and isBackgroundRestricted exist only from API 28, hence the
                // shared check.
                json.put("standby_bucket", it.appStandbyBucket)
            }
            activityManager?.let { json.put("is_background_restricted", it.isBackgroundRestricted) }
        }
        if (deviceSdk.isSdkAtLeast23()) {
            (context.getSystemService(Context.POWER_SERVICE) as PowerManager?)?.let {
                // isIgnoringBatteryOptimizations exists from API 23.
                json.put("is_ignoring_battery_optimizations", it.isIgnoringBatteryOptimizations(context.packageName))
            }
        }
        if (deviceSdk.isSdkAtLeast24()) {
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.let {
                // restrictBackgroundStatus exists from API 24 and gives the app's Data Saver
                // state.
                json.put("restrict_background_status", it.restrictBackgroundStatus)
            }
        }
        connectionRepository.getCurrentConnection()?.let { connection ->
            json.put("connection_id", connection.id)
            // putOpt skips null values, so a connection with no start time or type leaves those
            // keys out. connection_id is written whenever a connection exists.
            json.putOpt("connection_start_time", connection.startTime)
            json.putOpt("connection_type", connection.type)
        }
        return json
    }
}
