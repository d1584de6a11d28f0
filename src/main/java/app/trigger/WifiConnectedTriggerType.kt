package app.trigger

/**
 * Whether a Wi-Fi trigger waits for a connected or a disconnected Wi-Fi network. [event] is
 * the event the trigger answers for.
 */
enum class WifiConnectedTriggerType(val event: NetworkEvent) {
    CONNECTED(NetworkEvent.WIFI_CONNECTED),
    DISCONNECTED(NetworkEvent.WIFI_DISCONNECTED);
}
