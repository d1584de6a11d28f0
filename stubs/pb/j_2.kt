// Stand-in for a renamed library internal (a coroutine result's failure box; not served by any
// package): only the members the tree calls.
package pb

/** A failed result carrying its throwable [a]. */
class j_2(@JvmField val a: Throwable)
