/*
 * Matches a task against the screen state, queried from the data source at the moment matches
 * runs.
 */
package app.trigger

import app.network.ScreenStateDataSource
import app.tasks.Task
import trigger.Trigger

internal class ScreenStateTrigger(
    private val screenStateTriggerType: ScreenStateTriggerType,
    private val dataSource: ScreenStateDataSource
) : Trigger(dataSource) {

    private val event: NetworkEvent = screenStateTriggerType.event


    override fun getEvent(): NetworkEvent {
        return event
    }

    override fun matches(task: Task): Boolean {

        // SCREEN_ON wants the screen on and every other type wants it off, so at any moment only
        // one of the two outcomes matches.
        val isMatch = if (screenStateTriggerType == ScreenStateTriggerType.SCREEN_ON) {
            dataSource.isScreenOn()
        } else {
            !dataSource.isScreenOn()
        }

        return isMatch
    }


}
