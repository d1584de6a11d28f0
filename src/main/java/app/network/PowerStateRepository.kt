package app.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import app.trigger.NetworkEvent
import app.trigger.TriggerDataSource
import app.trigger.TriggerType
import trigger.TriggerObserver

/** Trigger data source for a charger being connected or disconnected. */
class PowerStateRepository(private val context: Context) : TriggerDataSource() {

    override val trigger: TriggerType = TriggerType.POWER_CONNECTED_STATE_TRIGGER
    override val reasons: List<NetworkEvent> =
        listOf(NetworkEvent.POWER_CONNECTED, NetworkEvent.POWER_DISCONNECTED)

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            fire()
        }
    }

    /** The power broadcasts are received only while a listener is set. */
    override var callback: TriggerObserver.Listener? = null
        @Synchronized set(value) {
            val wasListening = field != null
            field = value
            if (value != null && !wasListening) {
                val filter = IntentFilter(Intent.ACTION_POWER_CONNECTED)
                filter.addAction(Intent.ACTION_POWER_DISCONNECTED)
                context.registerReceiver(receiver, filter)
            } else if (value == null && wasListening) {
                context.unregisterReceiver(receiver)
            }
        }

    /** Whether any power source is plugged in, read from the last battery broadcast. */
    fun isPowerConnected(): Boolean {
        val batteryIntent: Intent? =
            context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        return (batteryIntent?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0) != 0
    }
}
