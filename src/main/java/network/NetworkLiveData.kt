/*
 * Maintains one NetworkUiState holding the active transport, mobile subtype, SSID and network type
 * name, and publishes it to observers. While observed, it listens to telephony service and
 * data-connection state, registers a callback for internet-capable networks and registers a
 * receiver for the connectivity broadcast. updateSignal works out the NR state and picks the
 * network type number to report. It passes that number to updateNetworkState, which reads the
 * active connection and posts the shared state object. onActive and onInactive must stay paired,
 * because each registers what the other removes.
 */
package network

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.telephony.AccessNetworkConstants
import android.telephony.CellIdentity
import android.telephony.NetworkRegistrationInfo
import android.telephony.PhoneStateListener
import android.telephony.ServiceState
import android.telephony.TelephonyManager
import androidx.lifecycle.LiveData
import app.core.DeviceSdk
import app.permission.PermissionChecker
import app.util.SdkUtils
import app.util.UdpResultMapper
import com.raltatia.sdk.common.measurements.base.NrStateRegexMatcher
import networkstate.NetworkType
import networkstate.NetworkUiState
import util.ParcelHelper

class NetworkLiveData(
    val context: Context,
    val telephonyManager: TelephonyManager?,
    val connectivityManager: ConnectivityManager?,
    val wifiManager: WifiManager?,
    val nrStateRegexMatcher: NrStateRegexMatcher,
    val deviceApi: DeviceSdk,
    val networkUiState: NetworkUiState,
    val permissionsManager: PermissionChecker,
    val sdkUtils: SdkUtils?,
) : LiveData<NetworkUiState>() {

    /**
     * The lookbehind and lookahead keep only the text after "nrState=" up to the first non-word
     * character; the pattern is handed to the matcher in updateSignal.
     */
    val nrStateRegex =
        "(?<=nrState=)(.*?)(?=\\W)" // substring between "nrState=" and a non-word character

    var networkCallback: NetworkChangeCallback? = null

    /**
     * Read by NetworkChangeCallback, which ignores capability changes while this is null.
     */
    var serviceState: ServiceState? = null

    val connectivityReceiver = ConnectivityReceiver(this)

    val phoneListener = ConnectionCallback(this)

    @SuppressLint("NewApi")
    override fun onActive() {
        // Subscribes to service-state and data-connection-state changes; a null TelephonyManager
        // skips this.
        telephonyManager?.listen(
            phoneListener,
            PhoneStateListener.LISTEN_SERVICE_STATE or PhoneStateListener.LISTEN_DATA_CONNECTION_STATE,
        )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Without ACCESS_NETWORK_STATE no callback is registered, and networkCallback keeps
            // any earlier value.
            if (
                permissionsManager.hasPermissions(
                    Manifest.permission.ACCESS_NETWORK_STATE,
                )
            ) {
                networkCallback =
                    NetworkChangeCallback(this).also {
                        // Only networks with the internet capability reach the callback.
                        connectivityManager?.registerNetworkCallback(
                            NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
                            it,
                        )
                    }
            }
        }

        // The broadcast receiver is registered on every activation regardless of permission, so
        // onInactive can always unregister it.
        IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION).also {
            context.registerReceiver(connectivityReceiver, it)
        }
    }

    @SuppressLint("NewApi")
    override fun onInactive() {
        // LISTEN_NONE stops all telephony events for this listener.
        telephonyManager?.listen(phoneListener, PhoneStateListener.LISTEN_NONE)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (
                permissionsManager.hasPermissions(
                    Manifest.permission.ACCESS_NETWORK_STATE,
                )
            ) {
                // The permission check mirrors onActive, so the callback is removed under the same
                // conditions under which it was added.
                networkCallback?.let {
                    connectivityManager?.unregisterNetworkCallback(it)
                }
            }
        }

        context.unregisterReceiver(connectivityReceiver)
    }

    /**
     * Updates the LiveData to contain the parameters passed in.
     * This function is called when connection state changes.
     */
    @SuppressLint("MissingPermission")
    fun updateNetworkState(
        networkTypeNumber: Int,
        networkTypeName: String,
    ) {
        // A null manager and having no active network both fall into the NONE branch.
        val activeNetworkInfo = connectivityManager?.activeNetworkInfo
        when (activeNetworkInfo?.state) {
            NetworkInfo.State.CONNECTING, NetworkInfo.State.CONNECTED -> {
                // A connected or connecting network of any other type leaves the previous
                // transport, type and subtype in place.
                if (activeNetworkInfo!!.type == ConnectivityManager.TYPE_WIFI) {
                    networkUiState.networkType = NetworkType.WIFI
                    networkUiState.transport = ConnectivityManager.TYPE_WIFI
                    networkUiState.subtype = -1
                } else if (activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                    networkUiState.networkType = NetworkType.MOBILE
                    networkUiState.transport = ConnectivityManager.TYPE_MOBILE
                    networkUiState.subtype = activeNetworkInfo.subtype
                }
            }
            else -> {
                networkUiState.networkType = NetworkType.NONE
                networkUiState.transport = -1
                networkUiState.subtype = -1
            }
        }

        // A non-negative type number overrides the subtype even on Wi-Fi. For example, 20 with
        // Wi-Fi active sets subtype 20, while -1 keeps the subtype 13 read from a mobile
        // connection.
        if (networkTypeNumber > -1) {
            networkUiState.subtype = networkTypeNumber
        }

        wifiManager?.let {
            // Quote characters are stripped, so a quoted "Home" becomes Home, and a null SSID
            // becomes an empty string.
            networkUiState.ssid =
                it.connectionInfo.ssid?.replace("\"", "") ?: ""
        }

        networkUiState.networkTypeName = networkTypeName
        // The same networkUiState instance is changed and posted each time, so observers hold an
        // object that later calls mutate.
        postValue(networkUiState)
    }

    companion object {

        @JvmStatic
        fun NetworkLiveData.updateSignal(serviceState: ServiceState?) {
            var nrState: Int? = nrStateRegexMatcher.getNrState(serviceState, nrStateRegex)

            // The regex result is kept when it is zero or more. Otherwise the state is read from
            // the registration info, but only when sdkUtils is present.
            if ((nrState == null || nrState < 0) && sdkUtils != null) {
                nrState = serviceState
                    ?.networkRegistrationInfoList
                    ?.find {
                        // Picks the first WWAN registration whose domain includes the
                        // packet-switched bit; if none is found, nrState stays null.
                        it.transportType == AccessNetworkConstants.TRANSPORT_TYPE_WWAN && it.domain and NetworkRegistrationInfo.DOMAIN_PS != 0
                    }?.let { info ->
                        // The NR state is read back from the parcelled registration info,
                        // skipping the fields written before it.
                        var parcel: Parcel? = null
                        // Six ints, a boolean, a list and three parcelables are read and
                        // discarded, and the next int is taken as the state; any exception while
                        // writing or reading gives null.
                        val parsedState = try {
                            parcel = Parcel.obtain()
                            ParcelHelper.writeToParcel(info, parcel)
                            parcel.setDataPosition(0)
                            parcel.readInt()
                            parcel.readInt()
                            parcel.readInt()
                            parcel.readInt()
                            parcel.readInt()
                            parcel.readInt()
                            parcel.readBoolean()
                            parcel.readList(ArrayList<Int>(), Int::class.javaObjectType.classLoader)
                            parcel.readParcelable<CellIdentity>(CellIdentity::class.java.classLoader)
                            parcel.readParcelable<Parcelable>(Any::class.java.classLoader)
                            parcel.readParcelable<Parcelable>(Any::class.java.classLoader)
                            parcel.readInt()
                        } catch (e: Exception) {
                            null
                        }
                        if (parsedState != null) {
                            try {
                                parcel?.readString()
                            } catch (e: Exception) {
                            }
                        }
                        // parcel stays null only if Parcel.obtain threw; otherwise it is recycled
                        // even when parsing failed.
                        parcel?.recycle()
                        parsedState
                    }
            }

            // With no TelephonyManager, nothing is posted.
            telephonyManager?.let {
                // From Android Q, a state of 3 reports NETWORK_TYPE_NR. Otherwise dataNetworkType
                // is passed only with READ_PHONE_STATE, and -1 keeps the subtype taken from the
                // active connection.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    when (nrState) {
                        3 -> {
                            updateNetworkState(
                                TelephonyManager.NETWORK_TYPE_NR,
                                UdpResultMapper.getNetworkName(it),
                            )
                        }
                        else -> {
                            if (permissionsManager.hasReadPhoneState()) {
                                updateNetworkState(
                                    it.dataNetworkType,
                                    UdpResultMapper.getNetworkName(it),
                                )
                            } else {
                                updateNetworkState(
                                    -1,
                                    UdpResultMapper.getNetworkName(it),
                                )
                            }
                        }
                    }
                } else {
                    // Before Q the legacy networkType is passed on and the NR state is ignored.
                    updateNetworkState(
                        it.networkType,
                        UdpResultMapper.getNetworkName(it),
                    )
                }
            }
        }
    }
}
