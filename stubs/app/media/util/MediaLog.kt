// Stand-in for the ExoPlayer logging helper (renamed library copy; ExoPlayer is not served): only
// the members the tree calls.
package app.media.util

import android.util.Log

/** Collects a message with its throwable, then writes it to the log on [flush]. */
object MediaLog {
    private const val TAG = "MediaLog"
    private val pending = StringBuilder()

    /** Adds [message] and the stack trace of [throwable] to the pending log text. */
    @JvmStatic
    @Synchronized
    fun appendThrowableString(message: String, throwable: Throwable?) {
        if (pending.isNotEmpty()) {
            pending.append('\n')
        }
        pending.append(message)
        if (throwable != null) {
            pending.append('\n').append(Log.getStackTraceString(throwable))
        }
    }

    /** Writes the pending text to the log as a warning and clears it. */
    @JvmStatic
    @Synchronized
    fun flush() {
        if (pending.isNotEmpty()) {
            Log.w(TAG, pending.toString())
            pending.setLength(0)
        }
    }
}
