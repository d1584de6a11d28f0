package app.ping

import android.location.Location

object LocationUtils {

    /** True for a location on the globe's coordinate ranges that is not the 0,0 placeholder. */
    @JvmStatic
    fun isValidLocation(location: Location?): Boolean {
        if (location == null) {
            return false
        }
        val latitude = location.latitude
        val longitude = location.longitude
        return latitude in -90.0..90.0 && longitude in -180.0..180.0 && !(latitude == 0.0 && longitude == 0.0)
    }
}
