// Stand-in for com.google.android.gms.location.LocationRequest in the form the tree uses
// (a nested builder a_2 with c/a, which the served play-services-location does not have): only the
// members the tree calls.
package com.google.android.gms.location

/** A request for location updates. */
class LocationRequest(val value: String?) {

    /** Builder starting from a copy of [request]. */
    class a_2(request: LocationRequest) {
        private var value: String? = request.value

        /** Replaces the value; null clears it. */
        fun c(value: String?): a_2 {
            this.value = value
            return this
        }

        /** Builds the request. */
        fun a(): LocationRequest = LocationRequest(value)
    }
}
