// Stand-in for the kotlinx.coroutines MainDispatcherLoader (internal to kotlinx, and the tree reads
// it under the obfuscated field name a): only the members the tree calls.
package app.coroutines

/** Holds the main dispatcher [a]. */
object MainDispatcherLoader {
    @JvmField
    val a: MainDispatcher = MainDispatcher(false)
}
