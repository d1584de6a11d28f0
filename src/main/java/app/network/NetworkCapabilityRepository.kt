/*
 * Builds a NetworkCapability snapshot of the active network from ConnectivityManager. The snapshot
 * holds each capability and transport flag, the link bandwidth estimates and the capabilities'
 * text form. A field whose constant the device's API level lacks is null, not false, so null means
 * the flag was not read and false means the network lacks it. Each call reads the state afresh,
 * and nothing is kept between calls.
 */
package app.network

import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.core.DeviceSdk
import app.model.NetworkCapability

/**
 * Reads what the active network can do (the NETWORK_CAPABILITY section of a report) from
 * ConnectivityManager. A capability the device's API level does not know is null.
 */
class NetworkCapabilityRepository(
    private val connectivityManager: ConnectivityManager,
    private val deviceSdk: DeviceSdk
) {

    /** The active network's capabilities; null below API 23, without a network or permission. */
    @SuppressLint("NewApi", "MissingPermission")
    fun current(): NetworkCapability? {
        // ConnectivityManager.activeNetwork needs API 23, so below it nothing is read and the
        // result is null.
        if (!deviceSdk.isSdkAtLeast23()) {
            return null
        }
        // A SecurityException, as thrown without the network-state permission, is turned into
        // null. A null answer from the lookup also ends the read with null, so callers must handle
        // a missing snapshot even on API 23 and above.
        val caps = try {
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        } catch (e: SecurityException) {
            null
        } ?: return null
        // Read once for the four flags gated on API 28: foreground, not congested, not roaming and
        // not suspended. Lowpan and Wi-Fi Aware are checked inline against 26, enterprise against
        // 31 and head unit against 33.
        val at28 = deviceSdk.isSdkAtLeast28()
        // On API 27, for example, isNotRoaming is null while isTransportLowpan is read. On API 32,
        // isConnectedToHeadUnit is null while isNetworkEnterprise is read. The bandwidths are the
        // platform's link estimates in kbps, and capabilities keeps the full toString text next to
        // the parsed flags.
        return NetworkCapability(
            isCaptivePortal = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL),
            isCbsReachable = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_CBS),
            isDunEmergencyReachable = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_DUN),
            isEimsEmergenciesReachable = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_EIMS),
            isRunningForeground = if (at28) caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_FOREGROUND) else null,
            isFotaReachable = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_FOTA),
            isIaReachable = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_IA),
            isImsReachable = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_IMS),
            isInternetReachable = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET),
            isMmsReachable = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_MMS),
            isNotCongested = if (at28) caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED) else null,
            isNotMetered = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED),
            isNotRestricted = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED),
            isNotRoaming = if (at28) caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING) else null,
            isNotSuspended = if (at28) caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED) else null,
            isNotVpn = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN),
            isRcsReachable = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_RCS),
            isSuplReachable = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_SUPL),
            isTrusted = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED),
            isValidated = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED),
            isWifiP2pReachable = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_WIFI_P2P),
            isXcapReachable = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_XCAP),
            isTransportBluetooth = caps.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH),
            isTransportCellular = caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR),
            isTransportEthernet = caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET),
            isTransportLowpan = if (deviceSdk.isSdkAtLeast26()) caps.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN) else null,
            isTransportVpn = caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN),
            isTransportWifi = caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI),
            isTransportWifiAware = if (deviceSdk.isSdkAtLeast26()) caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) else null,
            upstreamBandwidthKbps = caps.linkUpstreamBandwidthKbps,
            downstreamBandwidthKbps = caps.linkDownstreamBandwidthKbps,
            isNetworkEnterprise = if (deviceSdk.isSdkAtLeast31()) caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_ENTERPRISE) else null,
            isConnectedToHeadUnit = if (deviceSdk.sdkInt >= 33) caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_HEAD_UNIT) else null,
            capabilities = caps.toString(),
        )
    }
}
