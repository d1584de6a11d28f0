package app.network

import android.media.AudioManager
import app.core.DeviceSdk
import app.trigger.NetworkEvent
import app.trigger.TriggerDataSource
import app.trigger.TriggerType
import trigger.TriggerObserver
import java.util.concurrent.Executor

/**
 * Trigger data source for calls, read from the audio mode: a telephony call puts the audio in call
 * mode and a VoIP call in communication mode. Mode changes are reported from API 31, on
 * [executor].
 */
class AudioStateRepository(
    private val audioManager: AudioManager,
    private val deviceSdk: DeviceSdk,
    private val executor: Executor,
) : TriggerDataSource() {

    override val trigger: TriggerType = TriggerType.AUDIO_STATE_TRIGGER
    override val reasons: List<NetworkEvent> = listOf(
        NetworkEvent.MIC_BUSY, NetworkEvent.MIC_FREE,
        NetworkEvent.PHONE_RINGING, NetworkEvent.PHONE_QUIET,
        NetworkEvent.MUSIC_BUSY, NetworkEvent.MUSIC_FREE
    )

    val isOnTelephonyCall: Boolean
        get() = audioManager.mode == AudioManager.MODE_IN_CALL

    val isOnVoipCall: Boolean
        get() = audioManager.mode == AudioManager.MODE_IN_COMMUNICATION

    // Built only on API 31+, where the listener type exists.
    private var modeChangedListener: Any? = null

    /** Mode changes are followed only while a listener is set. */
    override var callback: TriggerObserver.Listener? = null
        @Synchronized set(value) {
            field = value
            if (!deviceSdk.isSdkAtLeast31()) return
            val current = modeChangedListener as AudioManager.OnModeChangedListener?
            if (value != null && current == null) {
                val listener = AudioManager.OnModeChangedListener { fire() }
                audioManager.addOnModeChangedListener(executor, listener)
                modeChangedListener = listener
            } else if (value == null && current != null) {
                audioManager.removeOnModeChangedListener(current)
                modeChangedListener = null
            }
        }
}
