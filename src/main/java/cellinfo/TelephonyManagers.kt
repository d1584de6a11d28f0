package cellinfo

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.TelephonyManager
import app.core.DeviceSdk

/** The device's TelephonyManagers: the default one, and one per SIM slot with an active subscription. */
@SuppressLint("NewApi")
class TelephonyManagers internal constructor(
    context: Context,
    private val deviceSdk: DeviceSdk,
    private val subscriptionStates: SubscriptionStates
) {
    /** The TelephonyManager of the default subscription; null on a device without telephony service. */
    val defaultManager: TelephonyManager? =
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?

    /**
     * A manager for each slot, in slot order, made for the subscription active in it (API 24 and
     * up); empty when subscriptions cannot be read.
     */
    @Suppress("DEPRECATION")
    fun bySlot(): Map<Int, TelephonyManager> {
        val manager = defaultManager ?: return emptyMap()
        if (!deviceSdk.isSdkAtLeast24()) return emptyMap()
        val managers = LinkedHashMap<Int, TelephonyManager>()
        for (slot in 0 until manager.phoneCount) {
            val subscriptionId = subscriptionStates.subscriptionId(slot) ?: continue
            managers[slot] = manager.createForSubscriptionId(subscriptionId)
        }
        return managers
    }
}
