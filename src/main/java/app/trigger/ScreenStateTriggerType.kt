package app.trigger

/**
 * Whether a screen trigger waits for the screen on or off. [event] is the event the trigger
 * answers for.
 */
enum class ScreenStateTriggerType(val event: NetworkEvent) {
    SCREEN_ON(NetworkEvent.SCREEN_ON),
    SCREEN_OFF(NetworkEvent.SCREEN_OFF);
}
