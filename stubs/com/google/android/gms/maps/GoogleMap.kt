// Stand-in for the Maps SDK's GoogleMap (play-services-maps is not served here): it keeps the
// markers, the style and the camera it is given, and draws nothing.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class GoogleMap {
    val uiSettings = UiSettings()
    val markers = mutableListOf<Marker>()
    var mapStyle: MapStyleOptions? = null
        private set
    var cameraTarget: LatLng? = null
        private set
    var cameraZoom = 0f
        private set
    var markerClickListener: OnMarkerClickListener? = null
        private set

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        markerClickListener = listener
    }

    /** Always takes the style: there is no style parser to refuse it. */
    fun setMapStyle(style: MapStyleOptions?): Boolean {
        mapStyle = style
        return true
    }

    fun addMarker(options: MarkerOptions): Marker {
        val marker = Marker(options.position!!, options.icon, options.zIndex)
        markers.add(marker)
        return marker
    }

    /** Moves the camera at once; the duration is not played out. */
    fun animateCamera(update: CameraUpdate, durationMs: Int, callback: CancelableCallback?) {
        cameraTarget = update.target
        cameraZoom = update.zoom
        callback?.onFinish()
    }

    interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker): Boolean
    }

    interface CancelableCallback {
        fun onFinish()
        fun onCancel()
    }
}
