// Stand-in for the Play-services location remote call (renamed library internal, not served by any
// package): only the members the tree calls.
package app.remote

import app.api.ApiDefinition

/** A call made on a connected location client; [completion] receives its outcome. */
interface LocationListener {
    fun requestLocationUpdates(client: ApiDefinition.ApiClient, completion: Any?)
}
