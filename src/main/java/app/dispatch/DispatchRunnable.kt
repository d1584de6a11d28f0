/*
 * Runs one of two actions chosen by kind: 0 throws target as a ViolationException, any other value
 * passes payload's two arguments to target's onCallback.
 */
package app.dispatch

import app.callback.CallbackHost

class DispatchRunnable(
    val kind: Int,
    val payload: Any?,
    val target: Any?
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> throw (target as ViolationException)
            else -> {
                val args = payload as CallbackHost.CallbackArgs
                (target as CallbackHost).onCallback(args.first, args.second)
            }
        }
    }
}
