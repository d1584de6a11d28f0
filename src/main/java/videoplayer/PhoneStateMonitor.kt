package videoplayer

import android.content.Context
import android.os.Handler
import app.detector.ServiceStateDetector

/**
 * Watches the mobile service state during a video test through [serviceStateDetector], and tells
 * [listener] of each change on the handler given to [register].
 */
class PhoneStateMonitor(private val context: Context, private val serviceStateDetector: ServiceStateDetector) {

    interface Listener {
        fun onPhoneStateChanged(voiceState: Int, dataState: Int?, nrState: Int?)
    }

    @Volatile
    var listener: Listener? = null

    fun register(handler: Handler) {
        serviceStateDetector.listener = object : ServiceStateDetector.Listener {
            override fun onServiceStateChanged(voiceState: Int, dataState: Int?, nrState: Int?) {
                handler.post { listener?.onPhoneStateChanged(voiceState, dataState, nrState) }
            }
        }
        serviceStateDetector.start(context)
    }

    fun unregister() {
        serviceStateDetector.stop()
        serviceStateDetector.listener = null
    }
}
