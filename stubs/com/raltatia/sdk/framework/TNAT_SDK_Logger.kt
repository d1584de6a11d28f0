// Stand-in for the embedded framework SDK's error logger (the SDK is not to be had): writes to the
// Android log.
package com.raltatia.sdk.framework

import android.util.Log

object TNAT_SDK_Logger {
    @JvmStatic
    fun e(tag: String, message: String, error: Throwable?) {
        Log.e(tag, message, error)
    }
}
