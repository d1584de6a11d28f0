// Stand-in for a renamed library internal (a loader of default values; not served by any package):
// only the members the tree calls.
package app.defaults

/** Loads the default value a request asks for. */
interface DefaultLoader {
    fun loadDefault(request: DefaultRequest): Any?
}
