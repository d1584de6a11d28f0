package app.trigger

import android.app.usage.UsageStatsManager

/**
 * The app standby bucket a bucket trigger allows at most. [rawBucketValue] is the platform's bucket
 * value (a larger value is a more restricted bucket); [event] is the event the trigger
 * answers for.
 */
enum class AppStandbyBucketTriggerType(val rawBucketValue: Int, val event: NetworkEvent) {
    ACTIVE(UsageStatsManager.STANDBY_BUCKET_ACTIVE, NetworkEvent.APP_BUCKET_ACTIVE),
    WORKING_SET(UsageStatsManager.STANDBY_BUCKET_WORKING_SET, NetworkEvent.APP_BUCKET_WORKING_SET),
    FREQUENT(UsageStatsManager.STANDBY_BUCKET_FREQUENT, NetworkEvent.APP_BUCKET_FREQUENT),
    RARE(UsageStatsManager.STANDBY_BUCKET_RARE, NetworkEvent.APP_BUCKET_RARE),
    RESTRICTED(UsageStatsManager.STANDBY_BUCKET_RESTRICTED, NetworkEvent.APP_BUCKET_RESTRICTED);
}
