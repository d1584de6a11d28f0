// Stand-in for ExoPlayer's Clock (obfuscated z3.c_2; ExoPlayer is in no served package): the time
// source of the bandwidth meter; [DEFAULT] reads the JVM's monotonic clock, which the stand-in player
// plays by too (on a device, the library reads the time since boot).
package z3

interface c_2 {
    /** Milliseconds on a monotonic clock. */
    fun elapsedRealtime(): Long

    companion object {
        @JvmField
        val DEFAULT: c_2 = object : c_2 {
            override fun elapsedRealtime(): Long = System.nanoTime() / 1_000_000
        }
    }
}
