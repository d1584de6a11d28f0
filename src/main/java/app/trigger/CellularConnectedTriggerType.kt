package app.trigger

/**
 * Whether a cellular trigger waits for a connected or a disconnected cellular network.
 * [event] is the event the trigger answers for.
 */
enum class CellularConnectedTriggerType(val event: NetworkEvent) {
    CONNECTED(NetworkEvent.CELLULAR_CONNECTED),
    DISCONNECTED(NetworkEvent.CELLULAR_DISCONNECTED);
}
