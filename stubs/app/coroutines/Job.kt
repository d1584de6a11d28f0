// Stand-in for the kotlinx.coroutines Job (renamed library copy; its members are called in a form
// the real Job does not have): only the members the tree calls.
package app.coroutines

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

/** The life of a coroutine, kept in its context under [Key.INSTANCE]. */
interface Job : CoroutineContext.Element {
    fun isActive(): Boolean

    /** Why the job is no longer active. */
    fun getCancellationException(): CancellationException

    fun cancel()

    /** The context key of a job. */
    class Key private constructor() : CoroutineContext.Key<Job> {
        companion object {
            @JvmField
            val INSTANCE = Key()
        }
    }
}
