// Despite its obfuscated Play-services name, z5_2 is the SDK's own task factory that ScheduleTaskCommand builds custom tasks with. Written
// from its callers: [a] is the service locator, [c] builds an event's triggers and [b] names a task.
package com.google.android.gms.internal.measurement

import app.core.ServiceLocator
import app.trigger.NetworkEvent
import app.util.TriggerProvider
import trigger.Trigger

class z5_2(serviceLocator: ServiceLocator) {

    /** The service locator the tasks are built with. */
    @JvmField
    val a: Any = serviceLocator

    private val triggerProvider = TriggerProvider(serviceLocator)

    /** The triggers of [event]: one, over the locator's shared data source; none for a null event. */
    fun c(event: NetworkEvent?): List<Trigger> = listOfNotNull(triggerProvider.createTrigger(event))

    companion object {
        /** The name of the custom task that runs only the job [jobName]; the same for the same job. */
        @JvmStatic
        fun b(jobName: String): String = "custom_$jobName"
    }
}
