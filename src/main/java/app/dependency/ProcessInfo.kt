package app.dependency

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import app.core.DeviceSdk

/** Tells which process the SDK runs in, and whether the device can run the SDK at all. */
class ProcessInfo internal constructor(
    private val context: Context,
    private val deviceSdk: DeviceSdk
) {
    /** False below the API level at which the SDK runs its scheduled tests. */
    fun isEnabled(): Boolean = deviceSdk.canRunScheduledTests

    fun packageName(): String = context.packageName

    fun currentProcessName(): String? =
        if (Build.VERSION.SDK_INT >= 28) {
            Application.getProcessName()
        } else {
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                .runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
        }
}
