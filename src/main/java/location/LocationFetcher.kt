package location

import android.location.Location
import app.location.FusedLocationClient
import com.google.android.exoplayer2.LocationCallbacks

/** Fetches the device's last known location and tells [listener] the fix, or that there is none. */
class LocationFetcher(private val locationClient: FusedLocationClient) {

    interface Listener {
        fun onLocationFetched(location: Location)

        fun onLocationUnavailable()
    }

    var listener: Listener? = null

    /** Asks for the location; [listener] hears of it when the client's task finishes. */
    fun fetch() {
        locationClient.getLastLocation().addCompleteListener(LocationCallbacks(this, 0))
    }
}
