// Stand-in for the Play-services location client (renamed library internal, not served by any
// package): only the members the tree calls.
package app.platform

import app.api.ApiDefinition

/** A connected location client. */
interface LocationClient : ApiDefinition.ApiClient {
    /** True when the service behind the client supports [feature]. */
    fun hasFeature(feature: String): Boolean

    /** The service the client talks to. */
    fun service(): Any?
}
