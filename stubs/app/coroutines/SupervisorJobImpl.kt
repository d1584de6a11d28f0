// Stand-in for the kotlinx.coroutines SupervisorJobImpl (renamed library copy; internal to kotlinx):
// only the members the tree calls.
package app.coroutines

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

/**
 * A job that stays active until it or its [parent] is cancelled; a failing child does not cancel
 * it.
 */
class SupervisorJobImpl(private val parent: Job?) : Job {
    @Volatile
    private var cancelled = false

    override val key: CoroutineContext.Key<*>
        get() = Job.Key.INSTANCE

    override fun isActive(): Boolean = !cancelled && (parent?.isActive() ?: true)

    override fun getCancellationException(): CancellationException =
        CancellationException(if (isActive()) "Job is still active" else "Job was cancelled")

    override fun cancel() {
        cancelled = true
    }
}
