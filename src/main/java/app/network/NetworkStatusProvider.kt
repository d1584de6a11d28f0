package app.network

import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import app.config.ConnectionState
import app.core.DeviceSdk
import app.service.NetworkMonitor
import app.privacy.Ipv4Obfuscator
import app.privacy.Ipv6Obfuscator
import app.permission.PermissionChecker
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress

class NetworkStatusProvider(
    private val deviceSdk: DeviceSdk,
    private val wifiManager: WifiManager,
    private val connectivityManager: ConnectivityManager,
    private val networkCallbackMonitor: NetworkCallbackMonitor,
    private val permissionChecker: PermissionChecker,
    private val ipV4Obfuscator: Ipv4Obfuscator,
    private val ipV6Obfuscator: Ipv6Obfuscator
) : NetworkMonitor {

    override fun addChangeListener(listener: NetworkMonitor.NetworkChangeListener) {
        networkCallbackMonitor.addChangeListener(listener)
    }

    override fun addLostListener(listener: NetworkMonitor.NetworkLostListener) {
        networkCallbackMonitor.addLostListener(listener)
    }

    override fun removeLostListener(listener: NetworkMonitor.NetworkLostListener) {
        networkCallbackMonitor.removeLostListener(listener)
    }

    /**
     * Returns the legacy type constant of the active network, or -1 when there is none, which
     * describeNetworkType labels as "None (-1)".
     */
    override fun getActiveNetworkType(): Int {
        val info = connectivityManager.activeNetworkInfo
        return info?.type ?: -1
    }

    @SuppressLint("NewApi")
    override fun getRestrictBackgroundStatus(): Int? {
        return if (deviceSdk.isSdkAtLeast24()) {
            connectivityManager.restrictBackgroundStatus
        } else {
            null
        }
    }

    override fun removeChangeListener(listener: NetworkMonitor.NetworkChangeListener) {
        networkCallbackMonitor.removeChangeListener(listener)
    }

    /**
     * Returns null below API 21, when the network-state permission is missing (a null answer
     * counts as missing), or when no public DNS address survives the filtering.
     */
    override fun getDnsServers(): ArrayList<String>? {
        if (!deviceSdk.isSdkAtLeast21()) {
            return null
        } else if (deviceSdk.isSdkAtLeast21() && this.permissionChecker.hasNetworkStatePermission() == true) {
            val dnsServers: MutableList<InetAddress?> =
                ArrayList<InetAddress?>()
            val networks: Array<out Network?> = this.connectivityManager.allNetworks
            var index: Int = 0

            val count: Int = networks.size
            while (true) {
                if (index >= count) {
                    break
                }

                val network: Network? = networks[index]
                val capabilities: NetworkCapabilities? =
                    this.connectivityManager.getNetworkCapabilities(network)
                if (capabilities != null) {
                    // The branch follows the active network's type, not the type of the network
                    // being checked. With the active network on mobile, only cellular networks
                    // with internet capability give DNS servers; with wifi or WiMAX, only wifi
                    // ones do. Any other active type, including -1, adds none.
                    when (this.getActiveNetworkType()) {
                        ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_MOBILE_MMS, ConnectivityManager.TYPE_MOBILE_SUPL,
                        ConnectivityManager.TYPE_MOBILE_DUN, ConnectivityManager.TYPE_MOBILE_HIPRI -> {
                            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                                val linkProperties: LinkProperties? =
                                    this.connectivityManager.getLinkProperties(network)
                                if (linkProperties != null) {
                                    val servers: List<InetAddress> = linkProperties.dnsServers
                                    dnsServers.addAll(servers)
                                }
                            }
                        }

                        ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_WIMAX -> {
                            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                                val linkProperties: LinkProperties? =
                                    this.connectivityManager.getLinkProperties(network)
                                if (linkProperties != null) {
                                    val servers: List<InetAddress> = linkProperties.dnsServers
                                    dnsServers.addAll(servers)
                                }
                            }
                        }

                        else -> {}
                    }
                }

                ++index
            }

            val obfuscatedDnsServers: ArrayList<String> = ArrayList<String>()
            val iterator: Iterator<InetAddress?> = dnsServers.iterator()

            while (iterator.hasNext()) {
                val obfuscated: String?
                val address: InetAddress = iterator.next() as InetAddress
                obfuscated = if (!address.isSiteLocalAddress && !address.isLinkLocalAddress()) {
                    if (address is Inet4Address) {
                        this.ipV4Obfuscator.obfuscate(address.getHostAddress())
                    } else if (address is Inet6Address) {
                        this.ipV6Obfuscator.obfuscate(address.getHostAddress())
                    } else {
                        address.getHostAddress()
                    }
                } else {
                    null
                }

                if (obfuscated != null) {
                    obfuscatedDnsServers.add(obfuscated)
                }
            }

            // An empty result is reported as null rather than as an empty list.
            return if (obfuscatedDnsServers.isNotEmpty()) obfuscatedDnsServers else null
        } else {
            return null
        }
    }

    @SuppressLint("NewApi")
    override fun getMobileSubtype(): Int {
        if (deviceSdk.isSdkAtLeast21()) {
            for (n in connectivityManager.allNetworks) {
                val info: NetworkInfo? = connectivityManager.getNetworkInfo(n)
                if (info != null && info.type == ConnectivityManager.TYPE_MOBILE) {
                    return info.subtype
                }
            }
        }
        return 0
    }

    override fun isActiveNetworkMetered(): Boolean? {
        // Null when the network-state permission is missing or unknown.
        return if (permissionChecker.hasNetworkStatePermission() == true)
            connectivityManager.isActiveNetworkMetered else null
    }

    override fun isConnected(): Boolean {
        // True when getNetworkStatus reports CONNECTED for either cellular or wifi; UNKNOWN for
        // both gives false.
        return (getNetworkStatus(cellularTransport, mobileNetworkType) == ConnectionState.CONNECTED)
                || getNetworkStatus(wifiTransport, wifiNetworkType) == ConnectionState.CONNECTED
    }

    @SuppressLint("InlinedApi")
    override fun getCellularState(): ConnectionState {
        return getNetworkStatus(cellularTransport, mobileNetworkType)
    }

    override fun isWifiEnabled(): Boolean {
        return wifiManager.isWifiEnabled
    }

    @SuppressLint("InlinedApi")
    override fun getWifiState(): ConnectionState {
        return getNetworkStatus(wifiTransport, wifiNetworkType)
    }

    @SuppressLint("NewApi")
    fun getNetworkStatus(transport: Int, networkType: Int): ConnectionState {
        if (deviceSdk.isSdkAtLeast29()) {
            val nw = connectivityManager.activeNetwork
            val actNw = connectivityManager.getNetworkCapabilities(nw)
            return when {
                actNw == null -> ConnectionState.UNKNOWN
                actNw.hasTransport(transport) -> ConnectionState.CONNECTED
                else -> ConnectionState.DISCONNECTED
            }

        } else {
            // Before API 29 the legacy NetworkInfo is used. No active network gives UNKNOWN, and
            // CONNECTED needs the active type to equal networkType and the network to be
            // connected; for example, an active connected wifi network asked about TYPE_MOBILE
            // gives DISCONNECTED.
            val netInfo = connectivityManager.activeNetworkInfo ?: return ConnectionState.UNKNOWN
            val isConnected = netInfo.isConnected
            val isActiveNetworkMobile = netInfo.type == networkType && isConnected
            return if (isActiveNetworkMobile) ConnectionState.CONNECTED else ConnectionState.DISCONNECTED
        }
    }

    companion object {
        /**
         * Transport and legacy type pairs passed to getNetworkStatus for the cellular and wifi
         * checks.
         */
        private const val cellularTransport = NetworkCapabilities.TRANSPORT_CELLULAR
        private const val mobileNetworkType = ConnectivityManager.TYPE_MOBILE
        private const val wifiTransport = NetworkCapabilities.TRANSPORT_WIFI
        private const val wifiNetworkType = ConnectivityManager.TYPE_WIFI

        /**
         * Labels a legacy type with its number appended; a null type falls to the else branch and
         * gives "Unknown type (null)".
         */
        fun describeNetworkType(type: Int?): String {
            return when (type) {
                ConnectivityManager.TYPE_WIFI -> "WIFI ($type)"
                ConnectivityManager.TYPE_MOBILE -> "Mobile ($type)"
                -1 -> "None ($type)"
                else -> "Unknown type ($type)"
            }
        }
    }

}
