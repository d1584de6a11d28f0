package app.trigger

/**
 * The connection-changed trigger's one kind. [event] is the event the trigger answers for.
 */
enum class ConnectionChangedTriggerType(val event: NetworkEvent) {
    CONNECTION_CHANGED(NetworkEvent.CONNECTION_CHANGED);
}
