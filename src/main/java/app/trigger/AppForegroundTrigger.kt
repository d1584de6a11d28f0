package app.trigger

import app.tasks.Task
import trigger.TriggerSource

class AppForegroundTrigger(private val dataSource: AppLifecycleTriggerType) :
    TriggerSource<AppLifecycleTriggerType>(dataSource) {

    private val triggerType = TriggerType.APP_FOREGROUND

    override fun matches(task: Task): Boolean {
        // Read when the trigger is evaluated, so it reflects the latest visibility callback.
        return dataSource.appVisibilityRepository.isForeground
    }

    override fun getSource() = triggerType
}
