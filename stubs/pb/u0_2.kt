// Stand-in for a renamed library internal (coroutine state markers; not served by any package):
// only the members the tree calls.
package pb

/** Markers of a coroutine's state; [b] means it is still waiting. */
object u0_2 {
    @JvmField
    val b: Any = Any()
}
