/*
 * Base for location trigger sources, holding the location source; subclasses decide per task
 * whether the location matches.
 */
package app.network

import app.service.LocationSource
import app.tasks.Task
import app.trigger.TriggerDataSource

abstract class LocationMonitor(val locationRepository: LocationSource) :
        TriggerDataSource() {

    abstract fun matchesLocation(task: Task): Boolean
}
