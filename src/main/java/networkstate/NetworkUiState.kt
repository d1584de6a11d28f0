package networkstate

/**
 * The device's network as the UI shows it: its [networkType], the ConnectivityManager [transport]
 * (TYPE_WIFI, TYPE_MOBILE, -1 for none), the telephony [subtype] (NETWORK_TYPE_*, -1 for none), the
 * Wi-Fi [ssid] and the mobile network's name.
 */
class NetworkUiState {
    var networkType = NetworkType.NONE
    var transport = -1
    var subtype = -1
    var ssid = ""
    var networkTypeName = ""
}
