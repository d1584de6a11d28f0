package app.trigger

/**
 * Whether a location trigger holds while its source's location test passes (the location has
 * improved) or while it fails (the task's location has expired). [event] is the event the
 * trigger answers for.
 */
enum class LocationTriggerType(val event: NetworkEvent) {
    LOCATION_DELINEATED(NetworkEvent.LOCATION_HAS_IMPROVED),
    LOCATION_NOT_DELINEATED(NetworkEvent.LOCATION_EXPIRED);
}
