// Stand-in for a renamed library internal (a coroutine state's box; not served by any package):
// only the members the tree calls.
package pb

/** A boxed state; [a] is the value inside, null when there is none. */
class m0_2(@JvmField val a: Any?)
