// Stand-in for a renamed library log sink (app.util.LogSink; served by no package): it writes each
// entry to the Android log.
package app.util

import android.util.Log

class LogSink(private val tag: String) {
    fun write(msg: String, level: Int, t: Throwable?, extra: ByteArray?, fields: Map<*, *>?) {
        Log.println(level, tag, if (t == null) msg else msg + "\n" + Log.getStackTraceString(t))
    }
}
