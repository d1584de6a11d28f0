/*
 * Describes the app standby bucket trigger source. It holds the system state that bucket
 * conditions read, and it reports a fixed list of five bucket events as its reasons.
 */
package app.trigger

import app.system.AppSystemState

class AppBucketDataSource(val systemStatus: AppSystemState) : TriggerDataSource() {

    override val trigger = TriggerType.APP_BUCKET_TRIGGER
    private val states = listOf(
        NetworkEvent.APP_BUCKET_ACTIVE,
        NetworkEvent.APP_BUCKET_FREQUENT,
        NetworkEvent.APP_BUCKET_RARE,
        NetworkEvent.APP_BUCKET_RESTRICTED,
        NetworkEvent.APP_BUCKET_WORKING_SET
    )
    override val reasons: List<NetworkEvent> get() {
        return states
    }
}
