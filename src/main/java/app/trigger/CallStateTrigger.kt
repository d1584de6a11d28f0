/*
 * Decides whether a task's call-state condition holds now. It reads the call state stored in a
 * CallStateDataSource and, when the config enables it, polls the telephony manager of each slot. A
 * trigger built with a WifiScanDataSource takes its event from the Wi-Fi scan type but checks
 * nothing. Each constructor sets stateType, event and dataSource together, so getEvent and matches
 * always agree with the source the trigger was built with.
 */
package app.trigger

import android.telephony.TelephonyManager
import app.network.CallStateDataSource
import app.network.WifiScanDataSource
import app.tasks.Task
import trigger.Trigger

/**
 * Matches a task on call state, or always matches when built with a Wi-Fi scan source. stateType
 * and event come from the same enum value passed in.
 */
internal class CallStateTrigger : Trigger {
    private val stateType: Enum<*>
    private val event: NetworkEvent
    /**
     * Held as the general source type. matches picks its branch by the runtime type, so the
     * constructor that ran decides the behaviour.
     */
    private val dataSource: TriggerDataSource

    constructor(callStateTriggerType: CallStateTriggerType, dataSource: CallStateDataSource) : super(
        dataSource
    ) {
        this.dataSource = dataSource
        this.stateType = callStateTriggerType
        event = callStateTriggerType.event

    }

    constructor(wifiScanTriggerType: WifiScanTriggerType, dataSource: WifiScanDataSource) : super(
        dataSource
    ) {
        this.dataSource = dataSource
        this.stateType = wifiScanTriggerType
        event = wifiScanTriggerType.event

    }

    override fun getEvent(): NetworkEvent {
        return event
    }

    override fun matches(task: Task): Boolean {
        val isMatch = when (dataSource) {
            is CallStateDataSource -> {
                // With the telephony option on, a stored OFFHOOK or RINGING state counts as in
                // call at once, and otherwise every slot is polled. With it off, only a stored
                // OFFHOOK counts, so ringing alone is not in call.
                val inCall = if (dataSource.configRepository.getConfigBody().useTelephonyCallState) {
                    if (dataSource.callState == TelephonyManager.EXTRA_STATE_OFFHOOK
                        || dataSource.callState == TelephonyManager.EXTRA_STATE_RINGING
                    ) {
                        true
                    } else {
                        // Ask every telephony manager whether it is ringing or in a call
                        var anyInCall = false
                        for ((_, telephonyManager) in dataSource.telephonyManagerProvider.bySlot()) {
                            val callState = try {
                                telephonyManager.callState
                            } catch (e: Exception) {
                                TelephonyManager.CALL_STATE_IDLE
                            }
                            val isCalling = callState == TelephonyManager.CALL_STATE_RINGING
                                    || callState == TelephonyManager.CALL_STATE_OFFHOOK
                            // The non-short-circuit or keeps polling the remaining slots. Example:
                            // slot 0 idle and slot 1 ringing gives true.
                            anyInCall = anyInCall or isCalling
                        }
                        anyInCall
                    }
                } else {
                    dataSource.callState == TelephonyManager.EXTRA_STATE_OFFHOOK
                }
                // ON_CALL matches while in call. Any other call-state type matches while not in
                // call.
                val matches = if (stateType == CallStateTriggerType.ON_CALL) inCall else !inCall
                matches
            }
            is WifiScanDataSource -> {
                true
            }
            else -> {
                true
            }
        }

        return isMatch
    }

}
