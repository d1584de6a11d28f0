// Stand-in for the kotlinx.coroutines DispatchedContinuation (internal to kotlinx, and the tree
// reads its fields by obfuscated names): only the members the tree calls.
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/**
 * Resumes the continuation [o] through the dispatcher [n]. A state to resume with later is kept in
 * [p], with the resume mode [m] (1: cancellable) and the thread-context marker [q].
 */
class DispatchedContinuation<in T>(
    @JvmField val n: CoroutineDispatcher,
    @JvmField val o: Continuation<Any?>
) : Continuation<T>, Runnable {
    @JvmField
    var p: Any? = null

    @JvmField
    var m: Int = 0

    @JvmField
    val q: Any? = null

    override val context: CoroutineContext
        get() = o.context

    override fun resumeWith(result: Result<T>) {
        if (n.isDispatchNeeded()) {
            p = result.exceptionOrNull()?.let { CompletedExceptionally(it) } ?: result.getOrNull()
            m = 0
            n.dispatch(context, this)
        } else {
            o.resumeWith(result)
        }
    }

    /** Resumes [o] with the state kept in [p]; a cancellable resume of a cancelled job fails. */
    override fun run() {
        val state = p
        p = null
        val job = context[Job.Key.INSTANCE]
        if (m == 1 && job != null && !job.isActive()) {
            val cause = job.getCancellationException()
            a(cause, state)
            o.resumeWith(Result.failure(cause))
            return
        }
        o.resumeWith(
            when (state) {
                is CompletedExceptionally -> Result.failure(state.cause)
                is CompletedWithCancellation -> Result.success(state.result)
                else -> Result.success(state)
            }
        )
    }

    /** Gives [cause] to the cancellation handler of a [state] that will not be delivered. */
    fun a(cause: Throwable, state: Any?) {
        if (state is CompletedWithCancellation) {
            state.onCancellation(cause)
        }
    }

    /** A throwable escaped the resumed code: it is rethrown as a fatal error of the resume. */
    fun e(exception: Throwable, finallyException: Throwable?) {
        val error = IllegalStateException("Fatal exception while resuming a continuation", exception)
        finallyException?.let { error.addSuppressed(it) }
        throw error
    }
}
