// Stand-in for the Play-services location client implementation (renamed library internal, not
// served by any package): only the members the tree calls.
package app.location

import android.content.Context
import app.api.Api
import app.api.client.BaseClient

/** A location client bound to [service]. */
class LocationClientImpl(context: Context, private val service: LocationService) :
    BaseClient(context), Api.Client {

    override fun getService(): LocationService = service
}
