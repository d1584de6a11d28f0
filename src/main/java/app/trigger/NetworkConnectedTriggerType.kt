package app.trigger

/**
 * Whether a network trigger waits for a connected or a disconnected network. [triggerType] is the
 * event the trigger answers for.
 */
enum class NetworkConnectedTriggerType(val triggerType: NetworkEvent) {
    CONNECTED(NetworkEvent.NETWORK_CONNECTED),
    DISCONNECTED(NetworkEvent.NETWORK_DISCONNECTED);
}
