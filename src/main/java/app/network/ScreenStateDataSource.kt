package app.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager
import app.trigger.NetworkEvent
import app.trigger.TriggerDataSource
import app.trigger.TriggerType
import trigger.TriggerObserver

/** Trigger data source for the screen turning on and off. */
class ScreenStateDataSource(private val context: Context) : TriggerDataSource() {

    override val trigger: TriggerType = TriggerType.SCREEN_STATE_TRIGGER
    override val reasons: List<NetworkEvent> = listOf(NetworkEvent.SCREEN_ON, NetworkEvent.SCREEN_OFF)

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            fire()
        }
    }

    /** The screen broadcasts are received only while a listener is set. */
    override var callback: TriggerObserver.Listener? = null
        @Synchronized set(value) {
            val wasListening = field != null
            field = value
            if (value != null && !wasListening) {
                val filter = IntentFilter(Intent.ACTION_SCREEN_ON)
                filter.addAction(Intent.ACTION_SCREEN_OFF)
                context.registerReceiver(receiver, filter)
            } else if (value == null && wasListening) {
                context.unregisterReceiver(receiver)
            }
        }

    /** Whether the device is interactive, which is what the screen broadcasts report. */
    fun isScreenOn(): Boolean =
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isInteractive
}
