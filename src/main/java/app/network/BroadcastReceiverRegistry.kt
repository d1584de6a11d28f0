/*
 * Keeps at most one BroadcastReceiver per ReceiverType in a map. Register, lookup and unregister
 * each hold the map's lock, so threads see consistent contents, and registering a type again
 * replaces its earlier receiver.
 */
package app.network

import android.content.BroadcastReceiver
import app.receiver.ReceiverType
import app.service.ReceiverRegistry
import java.util.HashMap

class BroadcastReceiverRegistry : ReceiverRegistry {
    private val receivers: HashMap<ReceiverType, BroadcastReceiver> = HashMap()
    override fun unregister(receiverType: ReceiverType) {
        synchronized(receivers) { receivers.remove(receiverType) }
    }

    override fun getReceiver(receiverType: ReceiverType): BroadcastReceiver? {
        synchronized(receivers) {
            return receivers[receiverType]
        }
    }

    override fun register(receiverType: ReceiverType, broadcastReceiver: BroadcastReceiver) {
        synchronized(receivers) { receivers[receiverType] = broadcastReceiver }
    }
}
