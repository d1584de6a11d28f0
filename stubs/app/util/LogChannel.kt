// Stand-in for a Play-services measurement log channel (renamed library internal, not served by
// any package): only the members the tree calls.
package app.util

import android.util.Log

/** Writes messages, with up to three values appended, to the platform log at [priority]. */
class LogChannel(private val priority: Int, private val tag: String) {
    fun log(message: String) {
        Log.println(priority, tag, message)
    }

    fun logWithArg(value: Any?, message: String) = log("$message: $value")

    fun logWithTwoArgs(first: Any?, second: Any?, message: String) = log("$message: $first, $second")

    fun logWithThreeArgs(message: String, first: Any?, second: Any?, third: Any?) =
        log("$message: $first, $second, $third")
}
