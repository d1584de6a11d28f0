package app.trigger

import app.tasks.Task
import trigger.TriggerSource

class AppLifecycleTrigger(private val dataSource: AppLifecycleTriggerType) :
    TriggerSource<AppLifecycleTriggerType>(dataSource) {

    private val triggerType = TriggerType.APP_LIFECYCLE

    override fun matches(task: Task): Boolean {
        with(dataSource.appVisibilityRepository) {
            // Uses the started and resumed flags rather than isForeground, so it can differ from
            // AppForegroundTrigger.
            return this.isStarted || this.isResumed
        }
    }

    override fun getSource() = triggerType
}
