// Stand-in for androidx.fragment.app.t0, an R8 API-outline helper (renamed, served by no package):
// only the members the tree calls, each the platform call it wraps.
package androidx.fragment.app

import android.app.job.JobScheduler
import android.net.NetworkCapabilities

object t0 {
    /** Cancels every job the app has with [jobScheduler]. */
    @JvmStatic
    fun g(jobScheduler: JobScheduler) = jobScheduler.cancelAll()

    /** Whether the network can reach the internet. */
    @JvmStatic
    fun r(capabilities: NetworkCapabilities): Boolean =
        capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
}
