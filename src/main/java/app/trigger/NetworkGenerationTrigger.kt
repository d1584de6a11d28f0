/*
 * Decides whether a network generation condition holds right now by reading telephony state
 * through NetworkGenerationDataSource at match time. Most kinds map the current network type to a
 * NetworkType and test it for equality or inequality. The standalone and availability kinds
 * delegate to the data source's 5G checks, and ANY_G_CONNECTED mixes the NR state with the mapped
 * type. The task is never consulted.
 */
package app.trigger

import app.model.NetworkType
import app.tasks.Task
import com.raltatia.sdk.common.measurements.base.NrStateRegexMatcher
import trigger.Trigger

class NetworkGenerationTrigger(
    private val networkGenerationTriggerType: NetworkGenerationTriggerKind,
    private val dataSource: NetworkGenerationDataSource
) : Trigger(dataSource) {

    private val event = networkGenerationTriggerType.event

    override fun matches(task: Task): Boolean {
        return when (networkGenerationTriggerType) {
            NetworkGenerationTriggerKind.TWO_G_CONNECTED -> {
                with(dataSource.telephony) {
                    connectionTypeChecker.getConnectionType(getNetworkType()) == NetworkType.TWO_G
                }
            }
            // Each disconnected kind is the plain negation of its mapped type check, so it matches
            // whenever the mapped type is anything other than that generation.
            NetworkGenerationTriggerKind.TWO_G_DISCONNECTED -> {
                with(dataSource.telephony) {
                    connectionTypeChecker.getConnectionType(getNetworkType()) != NetworkType.TWO_G
                }
            }
            NetworkGenerationTriggerKind.THREE_G_CONNECTED -> {
                with(dataSource.telephony) {
                    connectionTypeChecker.getConnectionType(getNetworkType()) == NetworkType.THREE_G
                }
            }
            NetworkGenerationTriggerKind.THREE_G_DISCONNECTED -> {
                with(dataSource.telephony) {
                    connectionTypeChecker.getConnectionType(getNetworkType()) != NetworkType.THREE_G
                }
            }
            NetworkGenerationTriggerKind.FOUR_G_CONNECTED -> {
                with(dataSource.telephony) {
                    connectionTypeChecker.getConnectionType(getNetworkType()) == NetworkType.FOUR_G
                }
            }
            NetworkGenerationTriggerKind.FOUR_G_DISCONNECTED -> {
                with(dataSource.telephony) {
                    connectionTypeChecker.getConnectionType(getNetworkType()) != NetworkType.FOUR_G
                }
            }
            NetworkGenerationTriggerKind.FIVE_G_CONNECTED -> {
                with(dataSource.telephony) {
                    connectionTypeChecker.getConnectionType(getNetworkType()) == NetworkType.FIVE_G
                }
            }
            NetworkGenerationTriggerKind.FIVE_G_DISCONNECTED -> {
                with(dataSource.telephony) {
                    connectionTypeChecker.getConnectionType(getNetworkType()) != NetworkType.FIVE_G
                }
            }
            // True when the NR state value equals NOT_RESTRICTED or CONNECTED, or when the mapped
            // type is FIVE_G. For example, a network type that maps to FOUR_G with NR state
            // NOT_RESTRICTED still matches.
            NetworkGenerationTriggerKind.ANY_G_CONNECTED -> {
                with(dataSource.telephony) {
                    val networkType = getNetworkType()
                    val nrStateValue = connectionTypeChecker.getNrStateValue()

                    nrStateValue == NrStateRegexMatcher.NrConnectionState.NOT_RESTRICTED.value ||
                        nrStateValue == NrStateRegexMatcher.NrConnectionState.CONNECTED.value ||
                        connectionTypeChecker.getConnectionType(networkType) == NetworkType.FIVE_G
                }
            }
            // The standalone kinds use the multi-step isFiveGConnected check. The availability
            // kinds below use isNrConnected, which also requires mobile data to be enabled.
            NetworkGenerationTriggerKind.FIVE_G_STANDALONE_CONNECTED -> {
                dataSource.isFiveGConnected()
            }
            NetworkGenerationTriggerKind.FIVE_G_STANDALONE_DISCONNECTED -> {
                dataSource.isFiveGConnected().not()
            }
            NetworkGenerationTriggerKind.FIVE_G_AVAILABLE -> {
                dataSource.isNrConnected()
            }
            NetworkGenerationTriggerKind.FIVE_G_UNAVAILABLE -> {
                dataSource.isNrConnected().not()
            }
        }
    }

    override fun getEvent() = event
}
