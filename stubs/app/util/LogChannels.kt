// Stand-in for the Play-services measurement logger's set of channels (renamed library internal,
// not served by any package): only the members the tree calls.
package app.util

import android.util.Log

/** One channel per level and origin, all under [tag]. */
class LogChannels(tag: String) {
    val verboseLog = LogChannel(Log.VERBOSE, tag)
    val debugLog = LogChannel(Log.DEBUG, tag)
    val infoLog = LogChannel(Log.INFO, tag)
    val warningLog = LogChannel(Log.WARN, tag)
    val serviceWarningLog = LogChannel(Log.WARN, tag)
    val externalWarningLog = LogChannel(Log.WARN, tag)
    val errorLog = LogChannel(Log.ERROR, tag)
    val serviceErrorLog = LogChannel(Log.ERROR, tag)
    val externalErrorLog = LogChannel(Log.ERROR, tag)
}
