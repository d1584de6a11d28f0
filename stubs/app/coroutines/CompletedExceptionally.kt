// Stand-in for the kotlinx.coroutines CompletedExceptionally state (renamed library copy; the real
// class is internal to kotlinx): only the members the tree calls.
package app.coroutines

/** The state of a coroutine that completed with [cause]. */
open class CompletedExceptionally(@JvmField val cause: Throwable)
