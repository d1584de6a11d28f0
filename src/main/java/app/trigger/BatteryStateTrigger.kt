package app.trigger

import android.content.Intent
import android.content.IntentFilter
import app.network.BatteryRepository
import app.network.WifiStateTrigger
import app.tasks.Task
import trigger.TriggerSource

class BatteryStateTrigger : TriggerSource {

    constructor(
        batteryStateTriggerType: BatteryStateTriggerType,
        dataSource: BatteryRepository
    ) : super(dataSource) {
        triggerTypeValue = batteryStateTriggerType
        stateDataSource = dataSource
        triggerType = batteryStateTriggerType.triggerType
    }

    constructor(wifiOnTriggerType: WifiOnTriggerType, dataSource: WifiStateTrigger) : super(
        dataSource
    ) {
        triggerTypeValue = wifiOnTriggerType
        stateDataSource = dataSource
        triggerType = wifiOnTriggerType.triggerType
    }

    private val triggerType: NetworkEvent
    private val triggerTypeValue: Enum<*>
    private val stateDataSource: NetworkTrigger
    override fun matches(task: Task): Boolean {
        val leftValue = triggerTypeValue
        val rightValue = stateDataSource
        // The branch is chosen by the enum type from the constructor. The data source is cast to
        // match it.
        when (leftValue) {
            is WifiOnTriggerType -> {
                val metered = (rightValue as WifiStateTrigger).networkStateRepository.isWifiEnabled()
                val shouldExecute = (leftValue == WifiOnTriggerType.ON) == metered
                return shouldExecute
            }
            else -> {
                val dataSource = rightValue as BatteryRepository
                val batteryStateTriggerType = leftValue as BatteryStateTriggerType
                // Sticky broadcast: no receiver is registered, only the last battery state is read
                val filter = IntentFilter("android.intent.action.BATTERY_CHANGED")
                val batteryIntent: Intent? = dataSource.context.registerReceiver(null, filter)
                // A missing intent or extra gives level 1 and scale 1, which is 100%. OK then
                // matches and LOW does not.
                val level = batteryIntent?.getIntExtra("level", 1) ?: 1
                val scale = batteryIntent?.getIntExtra("scale", 1) ?: 1
                // Float division keeps fractions. Level 30 on scale 200 gives 15.0.
                val batteryPct = level * 100f / scale
                val isBatteryOK = batteryStateTriggerType == BatteryStateTriggerType.OK
                val shouldExecute = if (isBatteryOK) {
                    // Exactly 15% counts as low, not OK.
                    batteryPct > 15
                } else {
                    batteryPct <= 15
                }
                return shouldExecute
            }
        }
    }

    override fun getSource(): NetworkEvent = triggerType
}
