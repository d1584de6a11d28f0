// Stand-in for the kotlinx.coroutines Dispatchers (renamed library copy): only the members the tree
// calls.
package app.coroutines

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext

/** The shared dispatchers. */
object Dispatchers {
    /** Runs continuations on a pool of background threads, one per processor. */
    @JvmField
    val defaultDispatcher: CoroutineDispatcher = object : CoroutineDispatcher() {
        private val pool: ExecutorService by lazy {
            Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors().coerceAtLeast(2)) { task ->
                Thread(task, "app-coroutines-default").apply { isDaemon = true }
            }
        }

        override fun isDispatchNeeded(): Boolean = true

        override fun dispatch(context: CoroutineContext, block: Runnable) {
            pool.execute(block)
        }
    }
}
