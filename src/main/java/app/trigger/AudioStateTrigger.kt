/*
 * Matches a task against the current call state from AudioStateRepository. The configured type
 * picks which value to test (the telephony flag, the VoIP flag or their union) and whether to
 * negate it.
 */
package app.trigger

import app.network.AudioStateRepository
import app.tasks.Task
import trigger.Trigger

class AudioStateTrigger(
    private val audioStateTriggerType: AudioStateTriggerType,
    private val dataSource: AudioStateRepository
) :
    Trigger(dataSource) {

    private val event = audioStateTriggerType.event

    override fun matches(task: Task): Boolean {
        val dataSource = this.dataSource
        // Non-short-circuit or of both flags. For example, telephony false and VoIP true gives
        // true, so IS_ON_CALL and IS_NOT_ON_TELEPHONY_CALL both match.
        val isOnCall = dataSource.isOnTelephonyCall or dataSource.isOnVoipCall
        val isOnTelephonyCall = dataSource.isOnTelephonyCall
        val isOnVoipCall = dataSource.isOnVoipCall

        val shouldExecute = when (audioStateTriggerType) {
            AudioStateTriggerType.IS_ON_CALL -> {
                isOnCall
            }
            AudioStateTriggerType.IS_NOT_ON_CALL -> {
                isOnCall.not()
            }
            AudioStateTriggerType.IS_ON_TELEPHONY_CALL -> {
                isOnTelephonyCall
            }
            AudioStateTriggerType.IS_NOT_ON_TELEPHONY_CALL -> {
                isOnTelephonyCall.not()
            }
            AudioStateTriggerType.IS_ON_VOIP_CALL -> {
                isOnVoipCall
            }
            AudioStateTriggerType.IS_NOT_ON_VOIP_CALL -> {
                isOnVoipCall.not()
            }
        }

        return shouldExecute
    }

    override fun getEvent() = event
}
