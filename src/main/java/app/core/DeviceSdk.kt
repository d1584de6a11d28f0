package app.core

import android.os.Build
import app.buildinfo.BuildConfig

/** Exposes the device's SDK level and checks against specific API levels. */
class DeviceSdk(apiLevel: Int) {
    val sdkInt: Int

    /** Whether the device's SDK level is high enough to run scheduled tests. */
    val canRunScheduledTests: Boolean
    /**
     * Comparisons are inclusive: at sdkInt 31 this and every lower check are true.
     */
    fun isSdkAtLeast31(): Boolean =
        sdkInt >= 31

    /**
     * The SDK level is read once here, so sdkInt and canRunScheduledTests stay fixed for the object's
     * lifetime.
     */
    init {
        sdkInt = Build.VERSION.SDK_INT
        canRunScheduledTests = sdkInt >= BuildConfig.MIN_API_LEVEL_TO_RUN_SCHEDULED_TEST
    }
    fun isSdkAtLeast24(): Boolean =
        sdkInt >= 24
    fun isSdkAtLeast26(): Boolean =
        sdkInt >= 26
    fun isSdkAtLeast29(): Boolean =
        sdkInt >= 29
    fun isSdkAtLeast28(): Boolean =
        sdkInt >= 28
    fun isSdkAtLeast18(): Boolean =
        sdkInt >= 18
    fun isSdkAtLeast30(): Boolean =
        sdkInt >= 30
    fun isSdkAtLeast17(): Boolean =
        sdkInt >= 17
    fun isSdkAtLeast23(): Boolean =
        sdkInt >= 23
    fun isSdkAtLeast21(): Boolean =
        sdkInt >= 21

    /** Whether the SDK's commands go through JobScheduler, which carries them as transient extras. */
    fun isJobSchedulerSupported(): Boolean = isSdkAtLeast26()

    /** BatteryManager's properties are read from API 21. */
    fun supportsBatteryManager(): Boolean = isSdkAtLeast21()

    /** EuiccManager exists from API 28. */
    fun supportsEuicc(): Boolean = isSdkAtLeast28()

    fun isSdkAtLeast16(): Boolean =
        sdkInt >= 16

    /** TelephonyManager.getAllCellInfo exists from API 17. */
    fun canReadCellInfo(): Boolean = isSdkAtLeast17()

    /** CellInfoWcdma exists from API 18. */
    fun canReadWcdmaCellInfo(): Boolean = isSdkAtLeast18()

    /** CellInfoNr exists from API 29. */
    fun canReadNrCellInfo(): Boolean = isSdkAtLeast29()

    /** ServiceState's NetworkRegistrationInfo list, which ServiceStateReader parses, exists from API 30. */
    fun isSdkSupported(): Boolean = isSdkAtLeast30()
}
