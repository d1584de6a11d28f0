package app.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.telephony.TelephonyManager
import app.service.SettingsStore
import app.trigger.NetworkEvent
import app.trigger.TriggerDataSource
import app.trigger.TriggerType
import cellinfo.TelephonyManagers
import trigger.TriggerObserver

/**
 * Trigger data source for phone calls. While a listener is set it follows the phone-state
 * broadcast and keeps its last [callState]; the triggers can also ask every SIM's TelephonyManager
 * through [telephonyManagerProvider], as [configRepository] decides.
 */
class CallStateDataSource(
    private val context: Context,
    val configRepository: SettingsStore,
    val telephonyManagerProvider: TelephonyManagers,
) : TriggerDataSource() {

    override val trigger: TriggerType = TriggerType.CALL_STATE_TRIGGER
    override val reasons: List<NetworkEvent> =
        listOf(NetworkEvent.CALL_HAPPENING, NetworkEvent.CALL_NOT_HAPPENING)

    /** The last TelephonyManager.EXTRA_STATE_* received; null before the first broadcast. */
    @Volatile
    var callState: String? = null
        private set

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            callState = intent.getStringExtra(TelephonyManager.EXTRA_STATE)
            fire()
        }
    }

    /** The phone-state broadcast is received only while a listener is set. */
    override var callback: TriggerObserver.Listener? = null
        @Synchronized set(value) {
            val wasListening = field != null
            field = value
            if (value != null && !wasListening) {
                context.registerReceiver(
                    receiver, IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                )
            } else if (value == null && wasListening) {
                context.unregisterReceiver(receiver)
            }
        }
}
