/*
 * Matches a task only while the visibility repository reports the app as not visible. The task
 * itself is never inspected.
 */
package app.trigger

import app.tasks.Task
import trigger.Trigger

class AppBackgroundTrigger(private val dataSource: AppLifecycleDataSource) :
    Trigger(dataSource) {

    private val event = NetworkEvent.APP_BACKGROUND

    override fun matches(task: Task): Boolean {
        return !dataSource.appVisibilityRepository.isAppVisible
    }

    override fun getEvent() = event
}
