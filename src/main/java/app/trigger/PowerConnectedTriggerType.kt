package app.trigger

/**
 * Whether a power trigger waits for the charger connected or disconnected. [event] is the
 * event the trigger answers for.
 */
enum class PowerConnectedTriggerType(val event: NetworkEvent) {
    CONNECTED(NetworkEvent.POWER_CONNECTED),
    DISCONNECTED(NetworkEvent.POWER_DISCONNECTED);
}
