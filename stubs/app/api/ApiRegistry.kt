// Stand-in for a renamed Play-services library internal (an API registry; not served by any
// package): only the members the tree calls.
package app.api

/** The registry of APIs; [DEFAULT_KEY] names the default one. */
object ApiRegistry {
    const val DEFAULT_KEY = "default"
}
