// Stand-in for the Maps SDK's Marker (play-services-maps is not served here).
package com.google.android.gms.maps.model

class Marker internal constructor(val position: LatLng, var icon: BitmapDescriptor?, val zIndex: Float) {
    var tag: Any? = null
}
