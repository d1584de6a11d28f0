// Stand-in for the Play-services measurement flag store (renamed library internal, not served by
// any package): only the members the tree calls.
package app.util

/** The store of measurement flags; [ALL] is the one store, made when the class loads. */
class FlagStore private constructor() {
    companion object {
        @JvmField
        val ALL = FlagStore()
    }
}
