package app.trigger

/**
 * The location setting a trigger waits for. Only the mandatory kinds check the setting; the
 * optional ones hold whatever it is. [event] is the event the trigger answers for.
 */
enum class LocationSettingsTriggerType(val event: NetworkEvent) {
    ENABLED(NetworkEvent.LOCATION_ENABLED_MANDATORY),
    DISABLED(NetworkEvent.LOCATION_DISABLED_MANDATORY),
    ENABLED_OPTIONAL(NetworkEvent.LOCATION_ENABLED_OPTIONAL),
    DISABLED_OPTIONAL(NetworkEvent.LOCATION_DISABLED_OPTIONAL);
}
