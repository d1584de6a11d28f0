// Stand-in for the Play-services measurement database helper's logger (renamed library internal,
// not served by any package): only the members the tree calls.
package app.util

import android.util.Log

/** The warning and error channels of a database helper's log, under [tag]. */
class AppLog(tag: String) {
    val warn = LogChannel(Log.WARN, tag)
    val error = LogChannel(Log.ERROR, tag)
}
