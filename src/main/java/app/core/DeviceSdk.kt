package app.core

import android.os.Build
import app.buildinfo.BuildConfig

/** Exposes the device's SDK level and checks against specific API levels. */
internal class DeviceSdk(deviceIdentity: Int) {
    val sdkInt: Int

    /** Whether the device's SDK level is high enough to run scheduled tests. */
    val location: Boolean
    /**
     * Comparisons are inclusive: at sdkInt 31 this and every lower check are true.
     */
    val isSdkAtLeast31: Boolean
        get() = sdkInt >= 31

    /**
     * The SDK level is read once here, so sdkInt and location stay fixed for the object's
     * lifetime.
     */
    init {
        sdkInt = Build.VERSION.SDK_INT
        location = sdkInt >= BuildConfig.MIN_API_LEVEL_TO_RUN_SCHEDULED_TEST
    }
    val isSdkAtLeast24: Boolean
        get() = sdkInt >= 24
    val isSdkAtLeast26: Boolean
        get() = sdkInt >= 26
    val isSdkAtLeast29: Boolean
        get() = sdkInt >= 29
    val isSdkAtLeast28: Boolean
        get() = sdkInt >= 28
    val isSdkAtLeast18: Boolean
        get() = sdkInt >= 18
    val isSdkAtLeast30: Boolean
        get() = sdkInt >= 30
    val isSdkAtLeast17: Boolean
        get() = sdkInt >= 17
    val isSdkAtLeast23: Boolean
        get() = sdkInt >= 23
    val isSdkAtLeast21: Boolean
        get() = sdkInt >= 21
}
