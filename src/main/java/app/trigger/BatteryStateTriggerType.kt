package app.trigger

/**
 * The battery level a battery trigger waits for. [event] is the event the trigger answers
 * for.
 */
enum class BatteryStateTriggerType(val event: NetworkEvent) {
    OK(NetworkEvent.BATTERY_OKAY),
    LOW(NetworkEvent.BATTERY_LOW);
}
