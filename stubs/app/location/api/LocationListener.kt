// Stand-in for the Play-services remote call interface (renamed library internal, not served by
// any package): only the members the tree calls.
package app.location.api

/** A call made on a connected client; [completionSource] receives its outcome. */
interface LocationListener<C, S> {
    fun accept(apiClient: C, completionSource: S)
}
