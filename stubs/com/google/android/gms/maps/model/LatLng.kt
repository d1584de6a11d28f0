// Stand-in for the Maps SDK's LatLng (play-services-maps is not served here).
package com.google.android.gms.maps.model

data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)
