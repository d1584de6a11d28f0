/*
 * Matches a task only while the visibility repository reports the app as visible, and ignores the
 * task itself.
 */
package app.trigger

import app.tasks.Task
import trigger.Trigger

class AppForegroundTrigger(private val dataSource: AppLifecycleDataSource) :
    Trigger(dataSource) {

    private val event = NetworkEvent.APP_FOREGROUND

    override fun matches(task: Task): Boolean {
        return dataSource.appVisibilityRepository.isAppVisible
    }

    override fun getEvent() = event
}
