/*
 * Matches a task on power connection state from PowerStateRepository. The CONNECTED type requires
 * power to be connected, and any other type requires it to be disconnected.
 */
package app.trigger

import app.network.PowerStateRepository
import app.tasks.Task
import trigger.Trigger

class PowerConnectedTrigger(
    private val powerConnectedTriggerType: PowerConnectedTriggerType,
    private val dataSource: PowerStateRepository
) :
    Trigger(dataSource) {
    private val event = powerConnectedTriggerType.event
    override fun matches(task: Task): Boolean {
        val isConnected =
            powerConnectedTriggerType == PowerConnectedTriggerType.CONNECTED
        return if (isConnected) {
            dataSource.isPowerConnected()
        } else {
            dataSource.isPowerConnected().not()
        }
    }

    override fun getEvent() = event
}
