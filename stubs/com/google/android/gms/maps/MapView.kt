// Stand-in for the Maps SDK's MapView (play-services-maps is not served here): a plain view that
// hands its GoogleMap stand-in to the callback once laid out.
package com.google.android.gms.maps

import android.content.Context
import android.util.AttributeSet
import android.view.View

class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val map = GoogleMap()

    fun getMapAsync(callback: OnMapReadyCallback) {
        post { callback.onMapReady(map) }
    }
}
