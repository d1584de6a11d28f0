// Stand-in for the Play-services measurement event-logger interface (renamed library internal,
// not served by any package): only the members the tree calls.
package app.util

import android.os.Bundle

/** Logs a named analytics event with its parameters. */
interface EventLogger {
    fun logEvent(eventName: String?, bundle: Bundle?)
}
