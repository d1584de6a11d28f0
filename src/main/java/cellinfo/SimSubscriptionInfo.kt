package cellinfo

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.telephony.CellInfo
import android.telephony.PhoneStateListener
import android.telephony.ServiceState
import android.telephony.TelephonyDisplayInfo
import android.telephony.TelephonyManager
import app.core.DeviceSdk
import app.permission.PermissionChecker

/**
 * The phone state of one SIM: its TelephonyManager, and the latest service state and display info
 * that manager reported. Listening starts when this is made.
 */
@SuppressLint("MissingPermission")
class SimSubscriptionInfo internal constructor(
    val telephonyManager: TelephonyManager?,
    private val deviceSdk: DeviceSdk,
    private val permissionChecker: PermissionChecker
) {
    /** Null until the manager first reports it. */
    @Volatile
    var serviceState: ServiceState? = null
        private set

    /** Null until the manager first reports it; never reported below API 30. */
    @Volatile
    var telephonyDisplayInfo: TelephonyDisplayInfo? = null
        private set

    /** Guards [cellsInfoChangedListeners]. */
    val listenerLock = Any()

    /** Told each time the manager reports a change of the cells it sees. */
    val cellsInfoChangedListeners: MutableList<CellInfoRepository.CellInfoListener> = mutableListOf()

    init {
        if (telephonyManager != null) {
            // A PhoneStateListener reports on the Looper of the thread that makes it, so it is
            // made on the main thread.
            Handler(Looper.getMainLooper()).post {
                telephonyManager.listen(Listener(), events())
            }
        }
    }

    /**
     * Display info needs API 30, and READ_PHONE_STATE on API 30 alone. Cell changes need fine
     * location from API 29, coarse location before.
     */
    @Suppress("DEPRECATION")
    private fun events(): Int {
        var events = PhoneStateListener.LISTEN_SERVICE_STATE
        if (deviceSdk.isSdkAtLeast31() || (deviceSdk.isSdkAtLeast30() && permissionChecker.hasReadPhoneState())) {
            events = events or PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED
        }
        val hasLocationPermission = if (deviceSdk.isSdkAtLeast29()) {
            permissionChecker.hasFineLocation()
        } else {
            permissionChecker.hasCoarseLocation()
        }
        if (hasLocationPermission) {
            events = events or PhoneStateListener.LISTEN_CELL_INFO
        }
        return events
    }

    @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
    private inner class Listener : PhoneStateListener() {
        override fun onServiceStateChanged(serviceState: ServiceState?) {
            this@SimSubscriptionInfo.serviceState = serviceState
        }

        override fun onDisplayInfoChanged(telephonyDisplayInfo: TelephonyDisplayInfo) {
            this@SimSubscriptionInfo.telephonyDisplayInfo = telephonyDisplayInfo
        }

        override fun onCellInfoChanged(cellInfo: MutableList<CellInfo>?) {
            val listeners = synchronized(listenerLock) { cellsInfoChangedListeners.toList() }
            listeners.forEach { it.onCellsInfoChanged(cellInfo) }
        }
    }
}
