package app.trigger

/**
 * The Wi-Fi scan trigger's one kind. [event] is the event the trigger answers for.
 */
enum class WifiScanTriggerType(val event: NetworkEvent) {
    WIFI_SCAN_AVAILABLE(NetworkEvent.WIFI_SCAN);
}
