package app.speedtest

import AndroidHost
import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Looper
import app.config.GeoPoint
import app.core.AppContainer
import app.results.CoreResult
import app.results.WifiScanResultGroup
import app.service.LocationSource
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowScanResult
import server.SdkApiServer

/** With the location permissions that the manifest asks for granted by the user, the jobs read what they guard. */
@RunWith(RobolectricTestRunner::class)
class PermissionGuardedJobsTest {
    @Test
    fun wifiScanAndCoreReportTheHostsScanAndLocation() = SdkApiServer.start().use { server ->
        val app = RuntimeEnvironment.getApplication()
        AndroidHost.runComponents(app)
        AndroidHost.grantByUser(app, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val scans = listOf(
            ShadowScanResult.newInstance("home", "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -50, 2412).apply { timestamp = 1L },
            ShadowScanResult.newInstance("cafe", "66:77:88:99:aa:bb", "[ESS]", -70, 5180).apply { timestamp = 1L }
        )
        shadowOf(app.getSystemService(WifiManager::class.java)).setScanResults(scans)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.5; longitude = 13.4; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)

        // The SDK follows the device location from its location job on; its listeners hear of the fix
        // on the main thread, and one removed by then no more.
        val location = AppContainer.instance.locationRepository()
        val told = mutableListOf<GeoPoint>()
        val removed = LocationSource.LocationChangeListener { told.add(GeoPoint.EMPTY) }
        location.addLocationListener { told.add(it) }
        location.addLocationListener(removed)
        AppContainer.instance.jobFactory().createJob(JobType.REQUEST_LOCATION, "speed").execute(1L, "speed", "", false)
        location.removeLocationListener(removed)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(52.5), told.map { it.latitude })

        val wifi = run(JobType.WIFI_SCAN) as WifiScanResultGroup
        val bssids = listOf("00:11:22:33:44:55", "66:77:88:99:aa:bb")
        assertEquals(bssids.map { it to 52.5 }, wifi.items.map { it.bssid to it.scanLocation?.latitude })
        val core = run(JobType.CORE) as CoreResult
        assertEquals(13.4, core.items.first().locationData!!.longitude, 0.0)

        // Stored and sent under one id, the results make one row for each access point; the device
        // report goes in the first with its public IP and device info sections.
        AppContainer.instance.analyticsController().setOn(true)
        listOf(wifi, core.copy(id = wifi.id)).forEach { AppContainer.instance.jobResultRepository.insert(it) }
        AppContainer.instance.jobFactory().createJob(JobType.SEND_RESULTS, "speed").execute(1L, "speed", "", false)
        val reports = JSONObject(server.uploads.single().text).getJSONArray("reports")
        assertEquals(bssids, (0 until reports.length()).map { reports.getJSONObject(it).getString("wifi_bssid") })
        assertTrue(reports.toString(), listOf("LAST_PUBLIC_IP", "DEVICE_INFO", "AUDIO_MODE").all { reports.getJSONObject(0).has(it) })
    }
}
