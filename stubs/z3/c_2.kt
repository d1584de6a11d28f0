// Stand-in for ExoPlayer's Clock (obfuscated z3.c_2; ExoPlayer is in no served package): the time
// source of the bandwidth meter; [DEFAULT] reads the device's clock.
package z3

import android.os.SystemClock

interface c_2 {
    /** Milliseconds since boot, deep sleep included. */
    fun elapsedRealtime(): Long

    companion object {
        @JvmField
        val DEFAULT: c_2 = object : c_2 {
            override fun elapsedRealtime(): Long = SystemClock.elapsedRealtime()
        }
    }
}
