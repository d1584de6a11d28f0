// Stand-in for androidx.fragment.app.s0_2, an R8 API-outline helper (renamed, served by no package):
// only the member the tree calls, the platform call it wraps.
package androidx.fragment.app

import android.net.NetworkCapabilities

object s0_2 {
    /** Whether the network goes over a cellular transport. */
    @JvmStatic
    fun q(capabilities: NetworkCapabilities): Boolean =
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
}
