package app.core

import android.annotation.SuppressLint
import android.app.Application
import app.reflect.Reflector
import kotlin.KotlinVersion

/** Wraps a Context to expose package name and version identifiers. */
class AppInfo(
    private val context: Application,
    deviceSdk: DeviceSdk
) {
    private var _totalMemory: Long
    private var _ramMax: Int

    val isAndroidSOrLater: Boolean
    private var _packageName: String
    private var _memory: Long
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
        _packageName = context.packageName
        _totalMemory = Reflector.totalMemory(context)
        _ramMax = Reflector.cpuCount(context)
        isAndroidQOrLater = deviceSdk.sdkInt >= 29
        isAndroidSOrLater = deviceSdk.sdkInt >= 31
        // _memory starts at the -1 marker.
        _memory = -1L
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
        if (_ramMax == -1) {
            _ramMax = Reflector.cpuCount(context)
        }
        return _ramMax
    }
}
