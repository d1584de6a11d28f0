// Stand-in for the Maps SDK's CameraUpdate (play-services-maps is not served here).
package com.google.android.gms.maps

import com.google.android.gms.maps.model.LatLng

class CameraUpdate internal constructor(val target: LatLng, val zoom: Float)
