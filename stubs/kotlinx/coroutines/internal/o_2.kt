// Stand-in for a renamed kotlinx.coroutines internal (a scoped coroutine; the renamed class is in no
// published jar): only the members the tree calls.
package kotlinx.coroutines.internal

/** A coroutine that completes with the state handed to [v]. */
open class o_2<T> {
    /** Completes with [state] and gives the state it completed with. */
    open fun v(state: Any?): Any? = state
}
