// Stand-in for the Play-services location service interface (renamed library internal, not served
// by any package): only the members the tree calls.
package app.platform

import com.google.android.gms.location.LocationRequest

/** The location service behind a [LocationClient]. */
interface LocationService {
    fun registerLocationUpdates(
        registration: UpdateRegistration,
        request: LocationRequest,
        callback: StatusCompletionCallback
    )

    fun submitLocationRequest(update: LocationRequestUpdate)
}
