package app.trigger

/**
 * The connection-changed trigger's one kind. [triggerType] is the event the trigger answers for.
 */
enum class ConnectionChangedTriggerType(val triggerType: NetworkEvent) {
    CONNECTION_CHANGED(NetworkEvent.CONNECTION_CHANGED);
}
