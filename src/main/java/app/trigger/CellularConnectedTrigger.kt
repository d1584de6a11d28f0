package app.trigger

import app.config.ConnectionState
import app.network.CellularConnectionTrigger
import app.tasks.Task
import trigger.TriggerSource

internal class CellularConnectedTrigger(
    private val cellularConnectedTriggerType: CellularConnectedTriggerType,
    private val dataSource: CellularConnectionTrigger
) : TriggerSource(dataSource) {

    private val triggerType: NetworkEvent = cellularConnectedTriggerType.triggerType


    override fun getSource(): NetworkEvent {
        return triggerType
    }

    override fun matches(task: Task): Boolean {

        // Reads the active network state. A state other than CONNECTED or DISCONNECTED matches
        // neither type.
        val isMatch = if (cellularConnectedTriggerType == CellularConnectedTriggerType.CONNECTED) {
            dataSource.networkStateRepository.getCellularState()  == ConnectionState.CONNECTED
        } else {
            dataSource.networkStateRepository.getCellularState() == ConnectionState.DISCONNECTED
        }

        return isMatch
    }


}
