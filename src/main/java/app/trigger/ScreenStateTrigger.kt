package app.trigger

import app.network.ScreenStateDataSource
import app.tasks.Task
import trigger.TriggerSource

internal class ScreenStateTrigger(
    private val screenStateTriggerType: ScreenStateTriggerType,
    private val dataSource: ScreenStateDataSource
) : TriggerSource(dataSource) {

    private val triggerType: NetworkEvent = screenStateTriggerType.triggerType


    override fun getSource(): NetworkEvent {
        return triggerType
    }

    override fun matches(task: Task): Boolean {

        // SCREEN_ON matches while the screen is on. Every other type matches while it is off.
        val isMatch = if (screenStateTriggerType == ScreenStateTriggerType.SCREEN_ON) {
            dataSource.isScreenOn()
        } else {
            !dataSource.isScreenOn()
        }

        return isMatch
    }


}
