// Stand-in for the Play-services internal location request wrapper (renamed library internal, not
// served by any package): only the members the tree calls.
package app.platform

import com.google.android.gms.location.LocationRequest

/** Wraps a [LocationRequest] for submission. */
class LocationRequestWrapper private constructor(request: LocationRequest) {
    companion object {
        @JvmStatic
        fun of(request: LocationRequest): LocationRequestWrapper = LocationRequestWrapper(request)
    }
}
