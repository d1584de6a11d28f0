/*
 * Runs dispatched actions on the thread of the wrapped Handler's looper by posting each one as a
 * Runnable.
 */
package threading

import android.os.Handler
import dispatcher.Dispatcher

/**
 * [Dispatcher] backed by an Android [Handler].
 */
class HandlerDispatcher(private val handler: Handler) : Dispatcher {
    override fun dispatch(action: () -> Unit) {
        handler.post(DispatchRunnable(action))
    }

    private class DispatchRunnable(private val action: () -> Unit) : Runnable {
        override fun run() = action()
    }
}
