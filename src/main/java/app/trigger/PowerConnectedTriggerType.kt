package app.trigger

/**
 * Whether a power trigger waits for the charger connected or disconnected. [triggerType] is the
 * event the trigger answers for.
 */
enum class PowerConnectedTriggerType(val triggerType: NetworkEvent) {
    CONNECTED(NetworkEvent.POWER_CONNECTED),
    DISCONNECTED(NetworkEvent.POWER_DISCONNECTED);
}
