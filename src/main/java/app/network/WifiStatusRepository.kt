package app.network

import android.annotation.SuppressLint
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.SystemClock
import app.core.DeviceSdk
import app.model.WifiStatus
import app.permission.PermissionChecker
import app.service.SettingsStore

/**
 * The Wi-Fi network the device is connected to, for a device report: what WifiManager tells of the
 * connection, and what the last scan saw of its access point. The network's names (BSSID, SSID)
 * are given only when the SDK config collects Wi-Fi identity (wifiIdentityCollectionEnabled).
 */
@SuppressLint("MissingPermission")
class WifiStatusRepository(
    private val wifiManager: WifiManager?,
    private val permissionChecker: PermissionChecker,
    private val deviceSdk: DeviceSdk,
    private val configRepository: SettingsStore
) {

    /** Null without a WifiManager; with Wi-Fi off only [WifiStatus.wifiOn] is set. */
    @Suppress("DEPRECATION")
    fun current(): WifiStatus? {
        val manager = wifiManager ?: return null
        if (!manager.isWifiEnabled) return WifiStatus(wifiOn = false)
        val info = manager.connectionInfo ?: return WifiStatus(wifiOn = true)
        val withIdentity = configRepository.getInfo().backgroundConfig.wifiIdentityCollectionEnabled
        val scan = accessPointScan(manager, info.bssid)
        return WifiStatus(
            bssid = if (withIdentity) info.bssid else null,
            frequency = info.frequency,
            ssid = if (withIdentity) info.ssid else null,
            isHiddenSsid = info.hiddenSSID,
            linkPsd = info.linkSpeed,
            rssi = info.rssi,
            ip = info.ipAddress,
            supplicantState = info.supplicantState?.name,
            capabilities = scan?.capabilities,
            centerFq0 = if (scan != null && deviceSdk.isSdkAtLeast23()) scan.centerFreq0 else null,
            centerFq1 = if (scan != null && deviceSdk.isSdkAtLeast23()) scan.centerFreq1 else null,
            channelWidth = if (scan != null && deviceSdk.isSdkAtLeast23()) scan.channelWidth else null,
            freq = scan?.frequency,
            is80211mcResponder = if (scan != null && deviceSdk.isSdkAtLeast23()) scan.is80211mcResponder else null,
            isPasspoint = if (scan != null && deviceSdk.isSdkAtLeast23()) scan.isPasspointNetwork else null,
            level = scan?.level,
            operatorName = if (scan != null && deviceSdk.isSdkAtLeast23()) scan.operatorFriendlyName?.toString() else null,
            venueName = if (scan != null && deviceSdk.isSdkAtLeast23()) scan.venueName?.toString() else null,
            // ScanResult.timestamp is microseconds since boot.
            scanAge = scan?.let { SystemClock.elapsedRealtime() - it.timestamp / 1000 },
            wifiOn = true,
            wifiStandard = if (deviceSdk.isSdkAtLeast30()) info.wifiStandard else null,
            subscriptionId = if (deviceSdk.isSdkAtLeast31()) info.subscriptionId else null,
            wifiTxLinkSpeedMbps = if (deviceSdk.isSdkAtLeast29()) info.txLinkSpeedMbps else null,
            wifiRxLinkSpeedMbps = if (deviceSdk.isSdkAtLeast29()) info.rxLinkSpeedMbps else null,
            wifiCurrentSecurityType = if (deviceSdk.isSdkAtLeast31()) info.currentSecurityType else null,
            wifiInfoString = if (withIdentity) info.toString() else null
        )
    }

    /** The last scan's result for the access point [bssid]; scan results need location permission. */
    private fun accessPointScan(manager: WifiManager, bssid: String?): ScanResult? {
        if (bssid == null || !(permissionChecker.hasFineLocation() || permissionChecker.hasCoarseLocation())) return null
        return try {
            manager.scanResults?.firstOrNull { it.BSSID == bssid }
        } catch (e: SecurityException) {
            null
        }
    }
}
