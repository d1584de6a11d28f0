package app.network

import android.content.Context
import android.net.Network
import android.net.NetworkCapabilities
import app.service.NetworkMonitor
import app.trigger.NetworkEvent
import app.trigger.TriggerDataSource
import app.trigger.TriggerType
import trigger.TriggerObserver

/**
 * Trigger data source for the device's network connection: it fires on every network change or
 * loss that [networkMonitor] reports. The triggers read the connection state from [networkMonitor].
 */
class NetworkDataSource(val networkMonitor: NetworkMonitor) :
    TriggerDataSource(), NetworkMonitor.NetworkChangeListener, NetworkMonitor.NetworkLostListener {

    /**
     * From API 24. The network events come through [networkMonitor], which registers its listeners
     * with [callbackMonitor]; they are not debounced, so [networkStateMonitor] is not used.
     */
    constructor(
        networkMonitor: NetworkMonitor,
        networkStateMonitor: EventScheduler,
        callbackMonitor: ConnectionCallback
    ) : this(networkMonitor)

    /**
     * Below API 24. The network events come through [networkMonitor] as well, so neither
     * [networkStateMonitor] nor [context] is used.
     */
    constructor(
        networkMonitor: NetworkMonitor,
        networkStateMonitor: EventScheduler,
        context: Context
    ) : this(networkMonitor)

    override val trigger: TriggerType = TriggerType.NETWORK_CONNECTED_TRIGGER
    override val reasons: List<NetworkEvent> =
        listOf(NetworkEvent.NETWORK_CONNECTED, NetworkEvent.NETWORK_DISCONNECTED)

    /** Network events are received only while a listener is set. */
    override var callback: TriggerObserver.Listener? = null
        @Synchronized set(value) {
            val wasListening = field != null
            field = value
            if (value != null && !wasListening) {
                networkMonitor.addChangeListener(this)
                networkMonitor.addLostListener(this)
            } else if (value == null && wasListening) {
                networkMonitor.removeChangeListener(this)
                networkMonitor.removeLostListener(this)
            }
        }

    override fun onChanged(network: Network, caps: NetworkCapabilities) {
        fire()
    }

    override fun onLost(network: Network) {
        fire()
    }
}
