package app.core

import android.annotation.SuppressLint
import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import app.reflect.Reflector
import kotlin.KotlinVersion

/** Wraps a Context to expose package name and version identifiers. */
class AppInfo(
    val context: Application,
    deviceSdk: DeviceSdk
) {
    private var _totalMemory: Long
    private var _cpuCount: Int

    val isAndroidSOrLater: Boolean
    /** The app's package name; filled from the context when blank. */
    var packageName: String

    /** The Google Play services version; -1 until it is read. */
    var playServicesVersion: Long
    @SuppressLint("NewApi")
    val minSdkVersion: Int?
    val isAndroidQOrLater: Boolean
    val kotlinVersion: String

    /**
     * -1 marks a value not yet read; while it is -1, each call retries Reflector.totalMemory.
     */
    fun getTotalMemory(): Long {
        if (_totalMemory == -1L) {
            _totalMemory = Reflector.totalMemory(context)
        }
        return _totalMemory
    }
    init {
        packageName = context.packageName
        _totalMemory = Reflector.totalMemory(context)
        _cpuCount = Reflector.cpuCount(context)
        isAndroidQOrLater = deviceSdk.sdkInt >= 29
        isAndroidSOrLater = deviceSdk.sdkInt >= 31
        // playServicesVersion starts at the -1 marker.
        playServicesVersion = -1L
        kotlinVersion = KotlinVersion.CURRENT.toString()
        // applicationInfo.minSdkVersion is read only from API 24 on, which is why NewApi is
        // suppressed above; on older devices this is null.
        minSdkVersion = if (deviceSdk.isSdkAtLeast24()) context.applicationInfo.minSdkVersion else null
    }
    /**
     * Same -1 marker as getTotalMemory: Reflector.cpuCount is retried while the cached value is
     * -1.
     */
    fun getCpuCount(): Int {
        if (_cpuCount == -1) {
            _cpuCount = Reflector.cpuCount(context)
        }
        return _cpuCount
    }

    /** The app's version code; -1 when the package can't be read. */
    @Suppress("DEPRECATION")
    fun versionCode(): Long = try {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        if (Build.VERSION.SDK_INT >= 28) packageInfo.longVersionCode else packageInfo.versionCode.toLong()
    } catch (e: PackageManager.NameNotFoundException) {
        -1L
    }

    /** The API level the app targets. */
    fun targetSdkVersion(): Int = context.applicationInfo.targetSdkVersion
}
