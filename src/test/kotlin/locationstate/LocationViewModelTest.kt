package locationstate

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.ViewModelStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import viewmodel.InitializerViewModelFactory
import viewmodel.MutableCreationExtras
import viewmodel.ViewModelInitializer

/**
 * The view model, made by the app's factory from the extras, follows the location setting as
 * Android reports it: the location is fetched while location is on, and gone when it is off or
 * no provider knows one.
 */
@RunWith(RobolectricTestRunner::class)
class LocationViewModelTest {
    @Test
    fun followsTheLocationSettingAndFetchesTheLocation() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = shadowOf(app.getSystemService(LocationManager::class.java))
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER)) {
            locationManager.setProviderEnabled(provider, false)
        }
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.5 })

        val factory = InitializerViewModelFactory(ViewModelInitializer(LocationViewModel::class.java) { LocationViewModel(this[APPLICATION_KEY]!!) })
        val extras = MutableCreationExtras().apply { this[APPLICATION_KEY] = app }
        val viewModel = ViewModelProvider(ViewModelStore(), factory, extras)[LocationViewModel::class.java]
        // Each change posts the new setting with the location fetched for it (the last post wins).
        val latitudes = mutableListOf<Double?>()
        viewModel.state.observeForever { latitudes += (it as LocationUiState.SettingsChanged).location?.latitude }
        idle()
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        idle()
        // Still on through the network provider, which knows no location.
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        idle()
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        idle()
        assertEquals(listOf(null, 52.5, 52.5, null), latitudes)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
