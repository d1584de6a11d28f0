package app.detector

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.telephony.NetworkRegistrationInfo
import android.telephony.PhoneStateListener
import android.telephony.ServiceState
import android.telephony.TelephonyManager
import com.raltatia.sdk.common.measurements.base.NrStateRegexMatcher

/**
 * Watches the cellular service state (voice and data registration, and the 5G NR state when
 * [detectNrState]) while a job runs and tells [listener] each time it changes. [start] begins
 * watching, [stop] ends it. The NR state is read from the service state's text by regex when
 * [useRegexNrState], else from its registration infos.
 */
class ServiceStateDetector(
    private val telephonyManager: TelephonyManager?,
    private val detectNrState: Boolean,
    private val useRegexNrState: Boolean
) {

    /** Told of each change; a state not known is null. */
    interface Listener {
        fun onServiceStateChanged(voiceState: Int, dataState: Int?, nrState: Int?)
    }

    @Volatile
    var listener: Listener? = null

    private val regexMatcher = NrStateRegexMatcher()
    private var handlerThread: HandlerThread? = null
    private var phoneStateListener: PhoneStateListener? = null
    private var lastState: Triple<Int, Int?, Int?>? = null

    @Synchronized
    fun start(context: Context) {
        val manager = telephonyManager ?: return
        if (handlerThread != null) {
            return
        }
        // A PhoneStateListener calls back on the looper of the thread that made it.
        val thread = HandlerThread("ServiceStateDetector").also { it.start() }
        handlerThread = thread
        Handler(thread.looper).post {
            val stateListener = object : PhoneStateListener() {
                @Deprecated("Deprecated in Java")
                override fun onServiceStateChanged(serviceState: ServiceState?) {
                    if (serviceState != null) {
                        onState(serviceState)
                    }
                }
            }
            try {
                manager.listen(stateListener, PhoneStateListener.LISTEN_SERVICE_STATE)
                synchronized(this) { phoneStateListener = stateListener }
            } catch (e: SecurityException) {
                // Nothing is watched without the permission.
            }
        }
    }

    @Synchronized
    fun stop() {
        phoneStateListener?.let {
            try {
                telephonyManager?.listen(it, PhoneStateListener.LISTEN_NONE)
            } catch (e: SecurityException) {
                // Was never registered
            }
        }
        phoneStateListener = null
        handlerThread?.quitSafely()
        handlerThread = null
        lastState = null
    }

    private fun onState(serviceState: ServiceState) {
        val state = Triple(serviceState.state, dataStateOf(serviceState), if (detectNrState) nrStateOf(serviceState) else null)
        synchronized(this) {
            if (state == lastState) {
                return
            }
            lastState = state
        }
        listener?.onServiceStateChanged(state.first, state.second, state.third)
    }

    /** The packet-switched registration state (ServiceState.STATE_*); null before API 30. */
    private fun dataStateOf(serviceState: ServiceState): Int? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return null
        }
        val info = serviceState.networkRegistrationInfoList.firstOrNull {
            it.domain and NetworkRegistrationInfo.DOMAIN_PS != 0 &&
                it.transportType == android.telephony.AccessNetworkConstants.TRANSPORT_TYPE_WWAN
        } ?: return null
        return if (info.isRegistered) ServiceState.STATE_IN_SERVICE else ServiceState.STATE_OUT_OF_SERVICE
    }

    private fun nrStateOf(serviceState: ServiceState): Int? {
        if (useRegexNrState) {
            return regexMatcher.getNrState(serviceState, NrStateRegexMatcher.nrStateRegex)
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return null
        }
        // The NR state of a registration info is not public API.
        return serviceState.networkRegistrationInfoList.firstNotNullOfOrNull {
            try {
                it.javaClass.getMethod("getNrState").invoke(it) as? Int
            } catch (e: Exception) {
                null
            }
        }
    }
}
