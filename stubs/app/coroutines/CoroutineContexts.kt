// Stand-in for the kotlinx.coroutines undispatched-completion lookup (renamed library copy; internal
// to kotlinx): only the members the tree calls.
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/** Context helpers for resuming continuations in place. */
object CoroutineContexts {
    /** An undispatched coroutine that took over the thread state of a resume. */
    interface UndispatchedCompletion {
        /** Whether the resumer must restore the thread state itself. */
        fun clearThreadContext(): Boolean
    }

    /**
     * The undispatched coroutine that owns [oldValue] for [continuation], if any. The stand-in
     * coroutines are never started undispatched, so there is none.
     */
    @JvmStatic
    fun updateUndispatchedCompletion(
        continuation: Continuation<*>,
        context: CoroutineContext,
        oldValue: Any?
    ): UndispatchedCompletion? = null
}
