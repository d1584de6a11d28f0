package cellinfo

import android.annotation.SuppressLint
import android.telephony.TelephonyManager
import app.core.DeviceSdk

/** Whether mobile data is switched on for one SIM, read through its TelephonyManager. */
class DataStateRepository(
    private val telephonyManager: TelephonyManager?,
    private val deviceSdk: DeviceSdk
) {
    /**
     * TelephonyManager.isDataEnabled, from API 26; false below it, without a manager, or without the
     * permission it needs.
     */
    @SuppressLint("MissingPermission", "NewApi")
    fun isDataEnabled(): Boolean = try {
        deviceSdk.isSdkAtLeast26() && telephonyManager?.isDataEnabled == true
    } catch (e: SecurityException) {
        false
    }
}
