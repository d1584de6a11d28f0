/*
 * Builds NetworkLiveData on the system services, which Robolectric shadows, then observes it
 * forever while changing what those shadows report. Each change reaches the live data through a
 * broadcast, a telephony state update or a network callback. The main looper is then idled so its
 * handling runs before the observed string is checked. Removing the observer at the end must
 * unregister the network callback.
 */
package network

import android.Manifest
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.telephony.AccessNetworkConstants
import android.telephony.NetworkRegistrationInfo
import android.telephony.ServiceState
import android.telephony.TelephonyManager
import androidx.lifecycle.Observer
import app.core.DeviceSdk
import app.permission.PermissionChecker
import com.raltatia.sdk.common.measurements.base.NrStateRegexMatcher
import networkstate.NetworkUiState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo

/** Observed, the live data follows the platform: Wi-Fi, then LTE, then NR, then no network. */
@RunWith(RobolectricTestRunner::class)
class NetworkLiveDataTest {
    private val app = RuntimeEnvironment.getApplication()
    private val connectivity = app.getSystemService(ConnectivityManager::class.java)
    private val telephony = app.getSystemService(TelephonyManager::class.java)
    private val wifi = app.getSystemService(WifiManager::class.java)

    @Test
    fun postsTheNetworksThatThePlatformReports() {
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_PHONE_STATE,
        )
        shadowOf(telephony).setNetworkOperatorName("Carrier")
        val liveData = NetworkLiveData(
            app, telephony, connectivity, wifi, NrStateRegexMatcher(), DeviceSdk(0), NetworkUiState(), PermissionChecker(app), null,
        )
        var seen = ""
        // The observer flattens four fields into one string, so each step compares network type,
        // subtype, SSID and operator name together.
        val observer = Observer<NetworkUiState> { seen = "${it.networkType} ${it.subtype} ${it.ssid} ${it.networkTypeName}" }
        liveData.observeForever(observer)

        // The SSID is stored in quotes as Android reports it, and the expected HomeNet shows that
        // the quotes are stripped.
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("\"HomeNet\"") })
        shadowOf(connectivity).setActiveNetworkInfo(networkInfo(ConnectivityManager.TYPE_WIFI, 0))
        // Wi-Fi is announced by the connectivity broadcast; the mobile steps below rely on
        // telephony updates instead.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle()
        // The subtype is the 0 given for Wi-Fi, and the operator name from telephony appears even
        // on Wi-Fi.
        assertEquals("WIFI 0 HomeNet Carrier", seen)

        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance())
        shadowOf(connectivity).setActiveNetworkInfo(networkInfo(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE))
        shadowOf(telephony).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE)
        // Setting a new service state is the only change that reaches the live data in this step;
        // no broadcast is sent.
        shadowOf(telephony).setServiceState(ServiceState())
        idle()
        // 13 is TelephonyManager.NETWORK_TYPE_LTE, and the cleared connection info reads back as
        // <unknown ssid>.
        assertEquals("MOBILE 13 <unknown ssid> Carrier", seen)

        // A debuggable build tells the NR state in the service state's text.
        ShadowBuild.setDebuggable(true)
        val nr = NetworkRegistrationInfo.Builder()
            .setDomain(NetworkRegistrationInfo.DOMAIN_PS)
            .setTransportType(AccessNetworkConstants.TRANSPORT_TYPE_WWAN)
            .setAccessNetworkTechnology(TelephonyManager.NETWORK_TYPE_LTE)
            .build()
        // The registration's technology is LTE, so only its connected NR state can turn the
        // subtype into 20, which is TelephonyManager.NETWORK_TYPE_NR.
        nr.setNrState(NetworkRegistrationInfo.NR_STATE_CONNECTED)
        shadowOf(telephony).setServiceState(ServiceState().also { it.addNetworkRegistrationInfo(nr) })
        idle()
        assertEquals("MOBILE 20 <unknown ssid> Carrier", seen)

        // The network callback reports the loss, with the service state last stored.
        val network = ShadowNetwork.newInstance(7)
        shadowOf(connectivity).addNetwork(network, networkInfo(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE))
        shadowOf(telephony).setServiceState(ServiceState())
        shadowOf(telephony).setDataNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN)
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // single() asserts that exactly one network callback was registered; invoking it directly
        // plays the platform reporting a change.
        shadowOf(connectivity).networkCallbacks.single().onCapabilitiesChanged(network, ShadowNetworkCapabilities.newInstance())
        idle()
        // With no active network info and an unknown data type, the type reads NONE and the
        // subtype 0.
        assertEquals("NONE 0 <unknown ssid> Carrier", seen)

        liveData.removeObserver(observer)
        // An empty callback list shows that removing the last observer unregistered the callback.
        assertTrue(shadowOf(connectivity).networkCallbacks.isEmpty())
    }

    private fun networkInfo(type: Int, subtype: Int) =
        ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
