package app.command

import app.core.ServiceLocator
import app.trigger.NetworkEvent
import app.util.TriggerProvider
import trigger.Trigger

/** The factory that ScheduleTaskCommand builds custom tasks with. */
class CustomTaskFactory(serviceLocator: ServiceLocator) {

    /** The service locator the tasks are built with. */
    @JvmField
    val serviceLocator: ServiceLocator = serviceLocator

    private val triggerProvider = TriggerProvider(serviceLocator)

    /** The triggers of [event]: one, over the locator's shared data source; none for a null event. */
    fun triggersOf(event: NetworkEvent?): List<Trigger> = listOfNotNull(triggerProvider.createTrigger(event))

    companion object {
        /** The name of the custom task that runs only the job [jobName]; the same for the same job. */
        @JvmStatic
        fun customTaskName(jobName: String): String = "custom_$jobName"
    }
}
