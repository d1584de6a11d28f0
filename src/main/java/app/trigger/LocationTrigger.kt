/*
 * Matches a task by asking LocationMonitor whether the task's location condition holds. It returns
 * that answer for LOCATION_DELINEATED and its negation for LOCATION_NOT_DELINEATED, so unlike most
 * triggers here the result depends on the task passed in.
 */
package app.trigger

import app.network.LocationMonitor
import app.tasks.Task
import trigger.Trigger

class LocationTrigger(
    private val locationTriggerType: LocationTriggerType,
    private val dataSource: LocationMonitor
) :
    Trigger(dataSource) {

    private val event = locationTriggerType.event

    override fun matches(task: Task): Boolean {
        return when (locationTriggerType) {
            LocationTriggerType.LOCATION_DELINEATED -> {
                dataSource.matchesLocation(task)
            }
            LocationTriggerType.LOCATION_NOT_DELINEATED -> {
                !dataSource.matchesLocation(task)
            }
        }
    }

    override fun getEvent() = event
}
