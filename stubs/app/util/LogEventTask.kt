// Stand-in for the Play-services measurement log-event runnable (renamed library internal, not
// served by any package): only the members the tree calls.
package app.util

import android.os.Bundle
import android.util.Log

/** Records the event [eventName] with its parameters [bundle] when run, for [logger]. */
class LogEventTask(
    private val logger: EventLogger,
    private val eventName: String?,
    private val bundle: Bundle?
) : Runnable {
    override fun run() {
        Log.i("EventLogger", "$eventName ${bundle ?: ""} (${logger.javaClass.simpleName})")
    }
}
