package app.trigger

/**
 * Whether a network trigger waits for a connected or a disconnected network. [event] is the
 * event the trigger answers for.
 */
enum class NetworkConnectedTriggerType(val event: NetworkEvent) {
    CONNECTED(NetworkEvent.NETWORK_CONNECTED),
    DISCONNECTED(NetworkEvent.NETWORK_DISCONNECTED);
}
