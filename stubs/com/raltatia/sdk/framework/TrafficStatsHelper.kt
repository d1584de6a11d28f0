// Stand-in for the SDK framework's TrafficStatsHelper (its published build is not to be had): the
// member the tree calls, the platform call it wraps.
package com.raltatia.sdk.framework

import android.net.TrafficStats

object TrafficStatsHelper {
    /** The traffic stats tag of the calling thread. */
    @JvmStatic
    fun getThreadStatsTag(): Int = TrafficStats.getThreadStatsTag()
}
