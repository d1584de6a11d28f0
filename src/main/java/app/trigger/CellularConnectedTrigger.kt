/*
 * Matches a task when the cellular state from the network state repository equals the expected
 * one: CONNECTED for the CONNECTED type, DISCONNECTED for any other type.
 */
package app.trigger

import app.config.ConnectionState
import app.network.CellularConnectionDataSource
import app.tasks.Task
import trigger.Trigger

internal class CellularConnectedTrigger(
    private val cellularConnectedTriggerType: CellularConnectedTriggerType,
    private val dataSource: CellularConnectionDataSource
) : Trigger(dataSource) {

    private val event: NetworkEvent = cellularConnectedTriggerType.event


    override fun getEvent(): NetworkEvent {
        return event
    }

    override fun matches(task: Task): Boolean {

        // A state equal to neither CONNECTED nor DISCONNECTED matches no type.
        val isMatch = if (cellularConnectedTriggerType == CellularConnectedTriggerType.CONNECTED) {
            dataSource.networkStateRepository.getCellularState()  == ConnectionState.CONNECTED
        } else {
            dataSource.networkStateRepository.getCellularState() == ConnectionState.DISCONNECTED
        }

        return isMatch
    }


}
