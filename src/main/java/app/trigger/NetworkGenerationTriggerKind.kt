/*
 * Pairs each radio-generation condition a network-generation trigger can wait for with the
 * NetworkEvent of the same name, one to one, so a trigger's kind and the event it reports never
 * differ.
 */
package app.trigger

/**
 * The radio generation state a network-generation trigger waits for. [event] is the event
 * the trigger answers for.
 */
enum class NetworkGenerationTriggerKind(val event: NetworkEvent) {
    TWO_G_CONNECTED(NetworkEvent.TWO_G_CONNECTED),
    TWO_G_DISCONNECTED(NetworkEvent.TWO_G_DISCONNECTED),
    THREE_G_CONNECTED(NetworkEvent.THREE_G_CONNECTED),
    THREE_G_DISCONNECTED(NetworkEvent.THREE_G_DISCONNECTED),
    FOUR_G_CONNECTED(NetworkEvent.FOUR_G_CONNECTED),
    FOUR_G_DISCONNECTED(NetworkEvent.FOUR_G_DISCONNECTED),
    FIVE_G_CONNECTED(NetworkEvent.FIVE_G_CONNECTED),
    FIVE_G_DISCONNECTED(NetworkEvent.FIVE_G_DISCONNECTED),
    /**
     * The only kind here without a matching DISCONNECTED entry.
     */
    ANY_G_CONNECTED(NetworkEvent.ANY_G_CONNECTED),
    FIVE_G_STANDALONE_CONNECTED(NetworkEvent.FIVE_G_STANDALONE_CONNECTED),
    FIVE_G_STANDALONE_DISCONNECTED(NetworkEvent.FIVE_G_STANDALONE_DISCONNECTED),
    FIVE_G_AVAILABLE(NetworkEvent.FIVE_G_AVAILABLE),
    FIVE_G_UNAVAILABLE(NetworkEvent.FIVE_G_UNAVAILABLE);
}
