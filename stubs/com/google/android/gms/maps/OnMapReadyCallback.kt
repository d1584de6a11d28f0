// Stand-in for the Maps SDK's OnMapReadyCallback (play-services-maps is not served here).
package com.google.android.gms.maps

/** Told once the map behind a MapView can be used. */
interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}
