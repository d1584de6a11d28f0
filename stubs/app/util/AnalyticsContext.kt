// Stand-in for the Play-services measurement component context, its logger and error log (renamed
// library internals, not served by any package): only the members the tree calls.
package app.util

import android.os.Handler
import android.os.Looper
import android.util.Log

/** What an event logger works with: its [logger] (null when it has none) and the thread it posts to. */
class AnalyticsContext(val logger: AnalyticsLogger?) {
    private val handler = Handler(Looper.getMainLooper())

    /** Posts the logging work to the main thread. */
    fun scheduler(): Handler = handler
}

/** Holds the measurement log that errors are written to. */
class AnalyticsLogger(val eventLog: AnalyticsEventLog)

/** The measurement log; [errors] is its error channel. */
class AnalyticsEventLog(tag: String) {
    /** Set once the log can be written to. */
    var isInitialized = true

    val errors = ErrorChannel(tag)

    /** Writes a coded error message to the platform log. */
    class ErrorChannel(private val tag: String) {
        fun log(code: String, message: String) {
            Log.e(tag, "$code: $message")
        }
    }
}
