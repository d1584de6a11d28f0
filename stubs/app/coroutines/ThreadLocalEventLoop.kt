// Stand-in for the kotlinx.coroutines ThreadLocalEventLoop (renamed library copy; internal to
// kotlinx): only the members the tree calls.
package app.coroutines

/** The event loop of each thread, made by the first resume on it. */
object ThreadLocalEventLoop {
    @JvmField
    val threadLocal = ThreadLocal<BlockingEventLoop?>()
}
