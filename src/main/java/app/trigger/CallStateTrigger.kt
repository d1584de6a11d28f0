package app.trigger

import android.telephony.TelephonyManager
import app.network.CallStateDataSource
import app.network.WifiScanTrigger
import app.tasks.Task
import trigger.TriggerSource

/**
 * Matches a task on call state, or always matches when built with a Wi-Fi scan source. stateType
 * and triggerType come from the same enum value passed in.
 */
internal class CallStateTrigger : TriggerSource {
    private val stateType: Enum<*>
    private val triggerType: NetworkEvent
    private val dataSource: NetworkTrigger

    constructor(callStateTriggerType: CallStateTriggerType, dataSource: CallStateDataSource) : super(
        dataSource
    ) {
        this.dataSource = dataSource
        this.stateType = callStateTriggerType
        triggerType = callStateTriggerType.triggerType

    }

    constructor(wifiScanTriggerType: WifiScanTriggerType, dataSource: WifiScanTrigger) : super(
        dataSource
    ) {
        this.dataSource = dataSource
        this.stateType = wifiScanTriggerType
        triggerType = wifiScanTriggerType.triggerType

    }

    override fun getSource(): NetworkEvent {
        return triggerType
    }

    override fun matches(task: Task): Boolean {
        val matches1 = when (dataSource) {
            is CallStateDataSource -> {
                // With extended detection, a ringing or off-hook state from the data source is
                // enough. Otherwise every telephony manager is polled, so a call on any of them
                // counts.
                val inCall = if (dataSource.configRepository.getConfigBody().useTelephonyCallState) {
                    if (dataSource.callState == TelephonyManager.EXTRA_STATE_OFFHOOK
                        || dataSource.callState == TelephonyManager.EXTRA_STATE_RINGING
                    ) {
                        true
                    } else {
                        // Ask every telephony manager whether it is ringing or in a call
                        var anyInCall = false
                        for ((_, telephonyManager) in dataSource.telephonyManagerProvider.bySlot()) {
                            // A manager that throws reads as state 0, which is neither ringing nor
                            // off-hook, so it can never make the result true.
                            val callState = try {
                                telephonyManager.callState
                            } catch (e: Exception) {
                                0
                            }
                            val isCalling = callState == TelephonyManager.CALL_STATE_RINGING
                                    || callState == TelephonyManager.CALL_STATE_OFFHOOK
                            telephonyManager.toString()
                            anyInCall = anyInCall or isCalling
                        }
                        anyInCall
                    }
                } else {
                    // Without extended detection only off-hook counts, so a ringing phone reads as
                    // not in a call.
                    dataSource.callState == TelephonyManager.EXTRA_STATE_OFFHOOK
                }
                // Every type other than ON_CALL matches the inverse, so it matches whenever no
                // call is detected.
                val matches = if (stateType == CallStateTriggerType.ON_CALL) inCall else !inCall
                stateType.toString()
                matches
            }
            is WifiScanTrigger -> {
                true
            }
            else -> {
                true
            }
        }

        return matches1
    }

}
