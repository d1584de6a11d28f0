// Stand-in for a0.j_2, an R8 API-outline helper (renamed, served by no package): only the member
// the tree calls, the platform call it wraps.
package a0

import android.net.NetworkCapabilities

object j_2 {
    /** Whether the network goes over a Wi-Fi transport. */
    @JvmStatic
    fun t(capabilities: NetworkCapabilities): Boolean =
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
}
