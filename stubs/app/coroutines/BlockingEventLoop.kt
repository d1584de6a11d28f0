// Stand-in for the kotlinx.coroutines BlockingEventLoop (renamed library copy; internal to kotlinx):
// only the members the tree calls.
package app.coroutines

/**
 * The event loop of [thread]. Continuations resumed while the loop is busy are queued with
 * [dispatchUnconfined] and run one at a time by [processUnconfinedEvent]. [useCount] counts the
 * unconfined runs in its high 32 bits.
 */
class BlockingEventLoop(val thread: Thread) {
    var useCount: Long = 0

    private val unconfinedQueue = ArrayDeque<Runnable>()

    fun dispatchUnconfined(task: Runnable) {
        unconfinedQueue.addLast(task)
    }

    /** Runs the first queued continuation; false when the queue was empty. */
    fun processUnconfinedEvent(): Boolean {
        val task = unconfinedQueue.removeFirstOrNull() ?: return false
        task.run()
        return true
    }

    /** Ends one unconfined run. */
    fun decrementUseCount() {
        useCount -= UNCONFINED_RUN
    }

    private companion object {
        const val UNCONFINED_RUN = 1L shl 32
    }
}
