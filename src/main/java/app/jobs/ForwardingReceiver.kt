package app.jobs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Base of the SDK's broadcast receivers, one subclass per [app.receiver.ReceiverType]. A receiver
 * is registered with its own [intentFilter] and hands each broadcast it gets to [listener].
 */
abstract class ForwardingReceiver : BroadcastReceiver() {

    /** Told about each broadcast; broadcasts that arrive while it is null are dropped. */
    @Volatile
    var listener: ((Context, Intent) -> Unit)? = null

    /** The broadcasts this receiver is for. */
    abstract fun intentFilter(): IntentFilter

    override fun onReceive(context: Context, intent: Intent) {
        listener?.invoke(context, intent)
    }
}
