/*
 * Serves two kinds of on/off condition in one class: one constructor binds a battery condition to
 * BatteryRepository, and the other binds a Wi-Fi on/off condition to WifiOnOffDataSource.
 * matches() dispatches on the runtime enum type held in stateType and casts stateDataSource to the
 * matching source, so each constructor must pair its enum with its own source.
 */
package app.trigger

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import app.network.BatteryRepository
import app.network.WifiOnOffDataSource
import app.tasks.Task
import trigger.Trigger

class BatteryStateTrigger : Trigger {

    constructor(
        batteryStateTriggerType: BatteryStateTriggerType,
        dataSource: BatteryRepository
    ) : super(dataSource) {
        stateType = batteryStateTriggerType
        stateDataSource = dataSource
        event = batteryStateTriggerType.event
    }

    constructor(wifiOnTriggerType: WifiOnTriggerType, dataSource: WifiOnOffDataSource) : super(
        dataSource
    ) {
        stateType = wifiOnTriggerType
        stateDataSource = dataSource
        event = wifiOnTriggerType.event
    }

    private val event: NetworkEvent
    private val stateType: Enum<*>
    private val stateDataSource: TriggerDataSource
    override fun matches(task: Task): Boolean {
        when (stateType) {
            is WifiOnTriggerType -> {
                val metered = (stateDataSource as WifiOnOffDataSource).networkStateRepository.isWifiEnabled()
                // ON matches when Wi-Fi is enabled, and any other type matches when it is
                // disabled. For example, a non-ON type with Wi-Fi off compares false == false,
                // which gives true.
                val shouldExecute = (stateType == WifiOnTriggerType.ON) == metered
                return shouldExecute
            }
            else -> {
                val dataSource = stateDataSource as BatteryRepository
                val batteryStateTriggerType = stateType as BatteryStateTriggerType
                // Sticky broadcast: no receiver is registered, only the last battery state is read
                val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
                val batteryIntent: Intent? = dataSource.context.registerReceiver(null, filter)
                // Without a sticky intent both values default to 1, which gives 100% and so counts
                // as OK.
                val level = batteryIntent?.getIntExtra(BatteryManager.EXTRA_LEVEL, 1) ?: 1
                val scale = batteryIntent?.getIntExtra(BatteryManager.EXTRA_SCALE, 1) ?: 1
                val batteryPct = level * 100f / scale
                val isBatteryOK = batteryStateTriggerType == BatteryStateTriggerType.OK
                // OK needs strictly more than 15%, and any other type needs 15% or less. For
                // example, level 15 of scale 100 gives 15.0, which matches only the non-OK type.
                val shouldExecute = if (isBatteryOK) {
                    batteryPct > 15
                } else {
                    batteryPct <= 15
                }
                return shouldExecute
            }
        }
    }

    override fun getEvent(): NetworkEvent = event
}
