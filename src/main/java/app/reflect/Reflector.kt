package app.reflect

import android.app.ActivityManager
import android.content.Context

/** Reads hardware facts of the device: total memory and the number of processors. */
class Reflector {
    companion object {
        /** Total RAM in bytes, or -1 when the activity manager is not available. */
        @JvmStatic
        fun totalMemory(context: Context): Long {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
                ?: return -1L
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)
            return memoryInfo.totalMem
        }

        /** Number of processors available to the runtime. */
        @JvmStatic
        fun cpuCount(context: Context): Int = Runtime.getRuntime().availableProcessors()
    }
}
