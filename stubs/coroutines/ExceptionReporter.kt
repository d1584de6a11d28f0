// Stand-in for the kotlinx.coroutines fallback that reports an uncaught coroutine exception
// (renamed library copy; its real counterpart is internal to kotlinx): only the members the tree
// calls.
package coroutines

import kotlin.coroutines.CoroutineContext

/** Reports an exception that no coroutine handler took. */
object ExceptionReporter {
    /** Hands [exception] to the current thread's uncaught-exception handler. */
    @JvmStatic
    fun handle(context: CoroutineContext, exception: Throwable) {
        val thread = Thread.currentThread()
        thread.uncaughtExceptionHandler?.uncaughtException(thread, exception)
    }
}
