package app.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.trigger.NetworkEvent
import app.trigger.TriggerDataSource
import app.trigger.TriggerType
import trigger.TriggerObserver

/**
 * Trigger data source for the battery turning low or okay again. The triggers read the level
 * themselves through [context].
 */
class BatteryRepository(val context: Context) : TriggerDataSource() {

    override val trigger: TriggerType = TriggerType.BATTERY_STATE_TRIGGER
    override val reasons: List<NetworkEvent> =
        listOf(NetworkEvent.BATTERY_LOW, NetworkEvent.BATTERY_OKAY)

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            fire()
        }
    }

    /** The battery broadcasts are received only while a listener is set. */
    override var callback: TriggerObserver.Listener? = null
        @Synchronized set(value) {
            val wasListening = field != null
            field = value
            if (value != null && !wasListening) {
                val filter = IntentFilter(Intent.ACTION_BATTERY_LOW)
                filter.addAction(Intent.ACTION_BATTERY_OKAY)
                context.registerReceiver(receiver, filter)
            } else if (value == null && wasListening) {
                context.unregisterReceiver(receiver)
            }
        }
}
