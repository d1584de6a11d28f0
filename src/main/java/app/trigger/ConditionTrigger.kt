package app.trigger

import app.config.ConnectionState
import app.network.NetworkDataSource
import app.tasks.Task
import trigger.TriggerSource

class ConditionTrigger : TriggerSource {

    /**
     * Only this constructor and the network one set source. matches() casts every
     * non-AppBucketTriggerType source to NetworkDataSource.
     */
    constructor(
        dataSource: AppBucketTriggerType,
        appStandbyBucketTriggerType: AppStandbyBucketTriggerType
    ) : super(dataSource) {
        source = dataSource
        triggerTypeValue = appStandbyBucketTriggerType
        triggerType = appStandbyBucketTriggerType.triggerType
    }

    constructor(
        networkConnectedTriggerType: NetworkConnectedTriggerType,
        dataSource: NetworkDataSource
    ) : super(dataSource) {
        source = dataSource
        triggerTypeValue = networkConnectedTriggerType
        triggerType = networkConnectedTriggerType.triggerType
    }

    private val triggerType: NetworkEvent
    private val triggerTypeValue: Any
    private val source: NetworkTrigger

    override fun matches(task: Task): Boolean {
        when (source) {
            is AppBucketTriggerType -> {
                val bucket = (triggerTypeValue as AppStandbyBucketTriggerType).rawBucketValue
                // With no standby bucket reported, the condition is treated as met.
                val appStandbyBucket = (source as AppBucketTriggerType).systemStatus.appStandbyBucket ?: return true
                // Matches while the current bucket's raw value is at or below the configured one.
                // For example, current 20 against configured 30 matches; 40 against 30 does not.
                return appStandbyBucket <= bucket
            }
            else -> {
                val networkMonitor = (source as NetworkDataSource).networkMonitor
                when (triggerTypeValue as NetworkConnectedTriggerType) {
                    // CONNECTED needs only one of the two readings to be connected.
                    NetworkConnectedTriggerType.CONNECTED -> {
                        if (networkMonitor.getWifiState() == ConnectionState.CONNECTED
                            || networkMonitor.getCellularState() == ConnectionState.CONNECTED
                        ) {
                        } else {
                            // Both checks fall through to the final return true when their
                            // condition holds.
                            return false
                        }
                    }
                    NetworkConnectedTriggerType.DISCONNECTED -> {
                        // DISCONNECTED needs both readings to be disconnected. Any other state on
                        // either one fails the match.
                        if (networkMonitor.getCellularState() == ConnectionState.DISCONNECTED
                            && networkMonitor.getWifiState() == ConnectionState.DISCONNECTED
                        ) {
                        } else {
                            return false
                        }
                    }
                }
            }
        }

        return true
    }

    override fun getSource() = triggerType
}
