package app.trigger

/**
 * Whether a Wi-Fi trigger waits for a connected or a disconnected Wi-Fi network. [triggerType] is
 * the event the trigger answers for.
 */
enum class WifiConnectedTriggerType(val triggerType: NetworkEvent) {
    CONNECTED(NetworkEvent.WIFI_CONNECTED),
    DISCONNECTED(NetworkEvent.WIFI_DISCONNECTED);
}
