package app.trigger

/**
 * The Wi-Fi scan trigger's one kind. [triggerType] is the event the trigger answers for.
 */
enum class WifiScanTriggerType(val triggerType: NetworkEvent) {
    WIFI_SCAN_AVAILABLE(NetworkEvent.WIFI_SCAN);
}
