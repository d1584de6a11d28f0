// Stand-in for the Play-services base client (renamed library internal, not served by any
// package): only the members the tree calls.
package app.api.client

import android.content.Context

/** A client bound to a service, created in [context]. */
abstract class BaseClient(val context: Context) {
    /** The service the client is bound to. */
    abstract fun getService(): Any?
}
