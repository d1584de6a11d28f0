package cellinfo

import android.annotation.SuppressLint
import android.telephony.TelephonyManager
import app.core.DeviceSdk
import app.permission.PermissionChecker

/** Reads the radio network type (TelephonyManager.NETWORK_TYPE_*) that a TelephonyManager reports. */
@SuppressLint("MissingPermission")
class NetworkTypeMapper internal constructor(
    private val deviceSdk: DeviceSdk,
    private val permissionChecker: PermissionChecker
) {
    /**
     * The data network type from API 24, which needs READ_PHONE_STATE; below it the network type.
     * NETWORK_TYPE_UNKNOWN without a manager or without the permission.
     */
    @Suppress("DEPRECATION")
    fun networkType(telephonyManager: TelephonyManager?): Int {
        if (telephonyManager == null) return TelephonyManager.NETWORK_TYPE_UNKNOWN
        return if (!deviceSdk.isSdkAtLeast24()) {
            telephonyManager.networkType
        } else if (permissionChecker.hasReadPhoneState()) {
            telephonyManager.dataNetworkType
        } else {
            TelephonyManager.NETWORK_TYPE_UNKNOWN
        }
    }
}
