package app.trigger

import app.system.NetworkConfig

class AppBucketTriggerType(val systemStatus: NetworkConfig) : ITriggerDataSource() {

    override val triggerType = TriggerSourceType.APP_BUCKET_TRIGGER
    /**
     * These are the trigger types this source exposes. The same read-only list is returned on
     * every call.
     */
    private val states = listOf(
        TriggerType.APP_BUCKET_ACTIVE,
        TriggerType.APP_BUCKET_FREQUENT,
        TriggerType.APP_BUCKET_RARE,
        TriggerType.APP_BUCKET_RESTRICTED,
        TriggerType.APP_BUCKET_WORKING_SET
    )
    override fun getTriggers(): List<TriggerType> {
        return states
    }
}
