package app.speedtest.engine

import android.content.Context

/** The app context of the network test running now, for the test helpers that read it. */
object AppContextHolder {
    @JvmStatic
    @Volatile
    var context: Context? = null
}
