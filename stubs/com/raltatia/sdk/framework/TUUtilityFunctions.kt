// Stand-in for the embedded framework SDK's utility functions (the SDK is not to be had): the members
// the video test calls.
package com.raltatia.sdk.framework

import com.google.android.exoplayer2.ExoPlayerLibraryInfo

object TUUtilityFunctions {
    /** The ExoPlayer library's version, or null when the library tells none. */
    @JvmStatic
    fun getExoPlayerVersion(): String? = try {
        ExoPlayerLibraryInfo::class.java.getDeclaredField("VERSION").get(null) as String
    } catch (e: Exception) {
        null
    }

    /** [timeMs] in whole seconds, rounded. */
    @JvmStatic
    fun getCurrentTimeSecondsRounded(timeMs: Long): Long = Math.round(timeMs / 1000.0)

    /** The records' "[...]" forms, in order, as one "[[...],[...]]". */
    @JvmStatic
    fun getArrayOfArraysAsString(records: List<*>): String = records.toTypedArray().joinToString(",", "[", "]")
}
