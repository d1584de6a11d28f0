package app.trigger

/**
 * The call state an audio-state trigger waits for. A telephony or VoIP call holds the microphone,
 * a telephony call is the phone's own, and a VoIP call is audio another app plays in communication
 * mode. [event] is the event the trigger answers for.
 */
enum class AudioStateTriggerType(val event: NetworkEvent) {
    IS_ON_CALL(NetworkEvent.MIC_BUSY),
    IS_NOT_ON_CALL(NetworkEvent.MIC_FREE),
    IS_ON_TELEPHONY_CALL(NetworkEvent.PHONE_RINGING),
    IS_NOT_ON_TELEPHONY_CALL(NetworkEvent.PHONE_QUIET),
    IS_ON_VOIP_CALL(NetworkEvent.MUSIC_BUSY),
    IS_NOT_ON_VOIP_CALL(NetworkEvent.MUSIC_FREE);
}
