/*
 * Evaluates two kinds of state condition, app standby bucket and network connectivity, with each
 * constructor pairing its enum with its data source. matches() branches on the source's runtime
 * type and casts stateType to the enum that source's constructor stored. A branch that finds its
 * condition unmet returns false, and every other path ends in true.
 */
package app.trigger

import app.config.ConnectionState
import app.network.NetworkDataSource
import app.tasks.Task
import trigger.Trigger

class ConditionTrigger : Trigger {

    /**
     * Only this constructor and the network one set source. matches() casts every
     * non-AppBucketDataSource source to NetworkDataSource.
     */
    constructor(
        dataSource: AppBucketDataSource,
        appStandbyBucketTriggerType: AppStandbyBucketTriggerType
    ) : super(dataSource) {
        source = dataSource
        stateType = appStandbyBucketTriggerType
        event = appStandbyBucketTriggerType.event
    }

    constructor(
        networkConnectedTriggerType: NetworkConnectedTriggerType,
        dataSource: NetworkDataSource
    ) : super(dataSource) {
        source = dataSource
        stateType = networkConnectedTriggerType
        event = networkConnectedTriggerType.event
    }

    private val event: NetworkEvent
    private val stateType: Any
    private val source: TriggerDataSource

    override fun matches(task: Task): Boolean {
        when (source) {
            is AppBucketDataSource -> {
                val bucket = (stateType as AppStandbyBucketTriggerType).rawBucketValue
                // An unknown bucket counts as a match. Otherwise the current bucket must be at or
                // below the configured raw value: for example, 10 against 20 matches, while 30
                // against 20 does not.
                val appStandbyBucket = source.systemStatus.appStandbyBucket ?: return true
                return appStandbyBucket <= bucket
            }
            else -> {
                val networkMonitor = (source as NetworkDataSource).networkMonitor
                when (stateType as NetworkConnectedTriggerType) {
                    NetworkConnectedTriggerType.CONNECTED -> {
                        // The empty then-blocks fall through to the final return true. CONNECTED
                        // needs either the Wi-Fi or the cellular link to be connected.
                        if (networkMonitor.getWifiState() == ConnectionState.CONNECTED
                            || networkMonitor.getCellularState() == ConnectionState.CONNECTED
                        ) {
                        } else {
                            return false
                        }
                    }
                    NetworkConnectedTriggerType.DISCONNECTED -> {
                        // DISCONNECTED needs both links to report DISCONNECTED, so any other state
                        // on either link makes it fail.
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

    override fun getEvent() = event
}
