package app.ping

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object WifiUtils {

    /** Whether the active network is Wi-Fi; false when it can't be told. */
    @JvmStatic
    fun isWifiConnected(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        return try {
            manager.getNetworkCapabilities(manager.activeNetwork)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
        } catch (e: SecurityException) {
            false
        }
    }
}
