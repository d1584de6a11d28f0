package app.trigger

/**
 * Whether a call-state trigger waits for a call or for none. [event] is the event the
 * trigger answers for.
 */
enum class CallStateTriggerType(val event: NetworkEvent) {
    ON_CALL(NetworkEvent.CALL_HAPPENING),
    NOT_ON_CALL(NetworkEvent.CALL_NOT_HAPPENING);
}
