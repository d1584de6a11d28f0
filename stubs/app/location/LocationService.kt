// Stand-in for the Play-services location service interface (renamed library internal, not served
// by any package): only the members the tree calls.
package app.location

import android.location.Location

/** The location service behind a [LocationClientImpl]. */
interface LocationService {
    /** The last known location for the app [packageName], or null when none is known. */
    fun getLastLocation(packageName: String): Location?
}
