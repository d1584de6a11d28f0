package locationstate

import android.location.Location

/** What a screen shows of the device's location. */
sealed class LocationUiState {
    /** Location was switched on or off; [location] is the one known since (null when off or none). */
    data class SettingsChanged(val location: Location?) : LocationUiState()
}
