// Stand-in for the embedded framework SDK's log (the SDK is not to be had): writes to the Android log.
package com.raltatia.sdk.framework

import android.util.Log

object TULog {
    /** Logs [message] at [level] (an android.util.Log priority), with [error]'s stack trace if given. */
    @JvmStatic
    fun utilitiesLog(level: Int, tag: String, message: String, error: Throwable?) {
        Log.println(level, tag, if (error == null) message else message + "\n" + Log.getStackTraceString(error))
    }
}
