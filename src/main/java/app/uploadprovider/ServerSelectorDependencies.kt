package app.uploadprovider

import android.content.Context
import android.telephony.TelephonyManager
import app.system.AppSystemState

/**
 * What an upload or download speed test needs to pick its server: the context, the default
 * telephony, the app's system state and the SDK level the device runs.
 */
class ServerSelectorDependencies(
    val context: Context,
    val telephonyManager: TelephonyManager?,
    val deviceInfoProvider: AppSystemState,
    val sdkVersion: Int
)
