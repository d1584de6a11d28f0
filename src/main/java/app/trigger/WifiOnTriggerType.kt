package app.trigger

/**
 * Whether a Wi-Fi trigger waits for Wi-Fi switched on or off. [event] is the event the
 * trigger answers for.
 */
enum class WifiOnTriggerType(val event: NetworkEvent) {
    ON(NetworkEvent.WIFI_ON),
    OFF(NetworkEvent.WIFI_OFF);
}
