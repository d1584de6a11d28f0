package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import app.permission.PermissionChecker

/**
 * The device's connectivity as the video test and its URL resolvers see it. Without the
 * network-state permission nothing can be read, so callers check [permissionChecker] first.
 */
open class ConnectivityRepository(context: Context, @JvmField val permissionChecker: PermissionChecker) {

    /** Null on a device without one. */
    @JvmField
    val connectivityManager: ConnectivityManager? =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    /** The active network, or null when there is none or it can't be read. */
    @Suppress("DEPRECATION")
    fun activeNetworkInfo(): NetworkInfo? =
        if (permissionChecker.hasNetworkStatePermission()) connectivityManager?.activeNetworkInfo else null

    /** Whether the active network is connected. */
    @Suppress("DEPRECATION")
    fun isConnected(): Boolean = activeNetworkInfo()?.isConnected == true
}
