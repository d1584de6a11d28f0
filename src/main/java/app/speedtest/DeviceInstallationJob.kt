package app.speedtest

import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import app.core.AppInfo
import app.core.DeviceSdk
import app.jobs.AbstractTestTask
import app.results.ReflectionResult
import app.time.DateTimeRepository
import app.util.CommonUtils2
import org.json.JSONObject
import java.lang.reflect.Modifier

/**
 * Job type 20: reports the device the app is installed on and the installation itself, with the
 * app, SDK, payload and Android versions and the config it runs with. The reflection text is JSON:
 * "build" and "version" hold the public static fields of android.os.Build and Build.VERSION, read
 * by reflection, and "installation" the app's installer and its first install and last update
 * times.
 */
class DeviceInstallationJob(
    private val application: Application,
    private val dateTimeRepository: DateTimeRepository,
    private val deviceSdk: DeviceSdk,
    private val appInfo: AppInfo,
    private val payloadVersion: Int,
    jobIdFactory: CommonUtils2
) : AbstractTestTask(jobIdFactory) {

    override fun getTypeName() = JobType.DEVICE_INSTALLATION.name

    override fun execute(id: Long, taskName: String, dataEndpoint: String, isManualExecution: Boolean) {
        super.execute(id, taskName, dataEndpoint, isManualExecution)
        val config = getConfig()
        val reflection = JSONObject()
            .put("build", staticFields(Build::class.java))
            .put("version", staticFields(Build.VERSION::class.java))
            .put("installation", installation())
        val result = ReflectionResult(
            dataEndpoint,
            getJobId(),
            taskName,
            getTypeName(),
            id,
            dateTimeRepository.currentEpochMillis(),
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
            reflection.toString()
        )
        callback?.onResult(getTypeName(), result)
        finishTask(taskName, id)
        callback?.onComplete(getTypeName(), result)
    }

    /** The public static fields of [type] by name; arrays become JSON arrays. */
    private fun staticFields(type: Class<*>): JSONObject {
        val json = JSONObject()
        for (field in type.fields) {
            if (!Modifier.isStatic(field.modifiers)) {
                continue
            }
            val value = try {
                field.get(null)
            } catch (e: Exception) {
                continue
            }
            json.put(field.name, JSONObject.wrap(value) ?: JSONObject.NULL)
        }
        return json
    }

    /** Who installed the app and when it was installed and last updated; unknown values are left out. */
    @Suppress("DEPRECATION")
    private fun installation(): JSONObject {
        val json = JSONObject()
        val packageManager = application.packageManager
        val packageName = application.packageName
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            json.put("first_install_time", packageInfo.firstInstallTime)
            json.put("last_update_time", packageInfo.lastUpdateTime)
            val installer = if (deviceSdk.isSdkAtLeast30()) {
                packageManager.getInstallSourceInfo(packageName).installingPackageName
            } else {
                packageManager.getInstallerPackageName(packageName)
            }
            json.putOpt("installer", installer)
        } catch (e: PackageManager.NameNotFoundException) {
            // The app's own package is always there; nothing is known without it.
        } catch (e: IllegalArgumentException) {
        }
        return json
    }
}
