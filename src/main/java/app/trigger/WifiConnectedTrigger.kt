/*
 * Matches a task when the Wi-Fi state from the network state repository equals the expected one.
 * Equality between triggers is defined by trigger type and event.
 */
package app.trigger

import app.config.ConnectionState
import app.network.WifiConnectionDataSource
import app.tasks.Task
import trigger.Trigger

internal class WifiConnectedTrigger(
    private val wifiConnectedTriggerType: WifiConnectedTriggerType,
    private val dataSource: WifiConnectionDataSource
) : Trigger(dataSource) {

    private val event: NetworkEvent = wifiConnectedTriggerType.event

    override fun getEvent(): NetworkEvent {
        return event
    }

    /**
     * Match if the current Wifi state is the one this trigger expects.
     */
    override fun matches(task: Task): Boolean {

        // Any type other than CONNECTED expects DISCONNECTED, so a state equal to neither matches
        // no type.
        val isMatch = if (wifiConnectedTriggerType == WifiConnectedTriggerType.CONNECTED) {
            dataSource.networkStateRepository.getWifiState() == ConnectionState.CONNECTED

        } else {
            dataSource.networkStateRepository.getWifiState() == ConnectionState.DISCONNECTED

        }

        return isMatch
    }


    /**
     * The data source is not compared, so two triggers of the same type built on different sources
     * are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WifiConnectedTrigger

        if (wifiConnectedTriggerType != other.wifiConnectedTriggerType) return false
        if (event != other.event) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same two fields that equals compares, using the usual multiplier of 31, so
        // equal triggers get the same hash.
        var result = wifiConnectedTriggerType.hashCode()
        result = 31 * result + event.hashCode()
        return result
    }


}
