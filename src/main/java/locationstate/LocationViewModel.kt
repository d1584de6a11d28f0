package locationstate

import android.app.Application
import android.location.Location
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.location.FusedLocationClient
import app.model.LocationSettings
import com.google.android.exoplayer2.LocationCallbacks
import location.LocationFetcher
import network.LocationLiveData

/**
 * The device's location for a screen: follows whether location is switched on, fetches the
 * location while it is, and posts each change as [state].
 */
class LocationViewModel(application: Application) : AndroidViewModel(application), LocationFetcher.Listener {
    private val locationLiveData = LocationLiveData(application)
    private val settingsObserver = LocationCallbacks(this, 0)
    private val locationFetcher = LocationFetcher(FusedLocationClient(application))

    val state = MutableLiveData<LocationUiState>()

    var locationSettings: LocationSettings? = null

    var location: Location? = null

    init {
        locationFetcher.listener = this
        locationLiveData.observeForever(settingsObserver)
    }

    /** With location switched on, fetches the location anew; with it off, forgets the last one. */
    fun updateState() {
        if (locationSettings?.enabled == true) locationFetcher.fetch() else location = null
    }

    fun postState(state: LocationUiState) = this.state.postValue(state)

    override fun onLocationFetched(location: Location) {
        this.location = location
    }

    override fun onLocationUnavailable() {
        location = null
    }

    override fun onCleared() = locationLiveData.removeObserver(settingsObserver)
}
