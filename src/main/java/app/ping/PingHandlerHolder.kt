/*
 * The handler stays null until the first ensureStarted call, so callers start it before posting to
 * it.
 */
package app.ping

import android.os.Handler
import android.os.HandlerThread

/** The thread the ICMP tests' timeouts run on. */
object PingHandlerHolder {

    @Volatile
    var handler: Handler? = null
        private set

    @JvmStatic
    @Synchronized
    fun ensureStarted() {
        // Because the method is synchronized, concurrent first calls still start a single thread.
        if (handler == null) {
            val thread = HandlerThread("PingHandler").also { it.start() }
            handler = Handler(thread.looper)
        }
    }
}
