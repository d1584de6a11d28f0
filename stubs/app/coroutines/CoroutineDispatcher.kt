// Stand-in for the kotlinx.coroutines CoroutineDispatcher (renamed library copy; its members are
// called in a form the real one does not have): only the members the tree calls.
package app.coroutines

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** Decides the thread that continuations run on. */
abstract class CoroutineDispatcher : AbstractCoroutineContextElement(Key) {
    /** Whether a continuation must be handed to [dispatch] rather than run on the calling thread. */
    abstract fun isDispatchNeeded(): Boolean

    abstract fun dispatch(context: CoroutineContext, block: Runnable)

    /** The context key of a dispatcher. */
    companion object Key : CoroutineContext.Key<CoroutineDispatcher>
}
