/*
 * Saves the current traffic stats tag under a thread's id and later sets it again. Both steps
 * happen only on API 26 and above. TrafficStats.setThreadStatsTag affects the calling thread, so
 * restoreThreadTag should run on the thread that was saved.
 */
package app.network

import android.annotation.SuppressLint
import android.net.TrafficStats
import app.core.DeviceSdk

class NetworkStatsTagger constructor(val deviceSdk: DeviceSdk) {
    /**
     * Guarded by synchronizing on this map. Restoring removes the entry, so each saved tag is
     * restored only once.
     */
    val threadTags = HashMap<Long, Int>()

    @SuppressLint("NewApi")
    fun saveThreadTag(thread: Thread) {
        // On devices below API 26, both saveThreadTag and restoreThreadTag do nothing.
        if (deviceSdk.isSdkAtLeast26()) synchronized(threadTags) {
            val tag: Int = com.raltatia.sdk.framework.TrafficStatsHelper.getThreadStatsTag()
            threadTags.put(thread.id, tag)
        }
    }

    fun restoreThreadTag(thread: Thread) {
        if (deviceSdk.isSdkAtLeast26()) synchronized(threadTags) {
            val previousTag = threadTags[thread.id]
            if (previousTag != null) {
                TrafficStats.setThreadStatsTag(previousTag)
                threadTags.remove(thread.id)
            }
        }
    }
}
