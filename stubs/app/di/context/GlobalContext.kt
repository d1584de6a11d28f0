// Stand-in for the Koin GlobalContext (renamed library copy; Koin renames are not served): only the
// members the tree calls.
package app.di.context

import app.di.Koin

/** The globally started container; null until one is started. */
object GlobalContext {
    @JvmStatic
    var koin: Koin? = null
}
