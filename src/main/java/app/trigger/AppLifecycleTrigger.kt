package app.trigger

import app.tasks.Task
import trigger.Trigger

class AppLifecycleTrigger(private val dataSource: AppLifecycleDataSource) :
    Trigger(dataSource) {

    private val event = NetworkEvent.APP_LIFECYCLE

    override fun matches(task: Task): Boolean {
        with(dataSource.appVisibilityRepository) {
            // Uses the has-been-visible and has-been-hidden flags rather than isAppVisible, so it
            // can differ from AppForegroundTrigger.
            return this.hasBeenVisible || this.hasBeenHidden
        }
    }

    override fun getEvent() = event
}
