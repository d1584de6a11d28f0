package cellinfo

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import app.core.DeviceSdk
import app.permission.PermissionChecker

/** The device's active SIM subscriptions, read from the SubscriptionManager. */
@SuppressLint("MissingPermission", "NewApi")
class SubscriptionStates internal constructor(
    context: Context,
    private val deviceSdk: DeviceSdk,
    private val permissionChecker: PermissionChecker
) {
    private val subscriptionManager: SubscriptionManager? =
        if (deviceSdk.sdkInt >= 22) {
            context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager?
        } else {
            null
        }

    /** Subscriptions can be read: API 22 and up, with READ_PHONE_STATE. */
    private fun canRead(): Boolean = subscriptionManager != null && permissionChecker.hasReadPhoneState()

    private fun infoForSlot(slot: Int): SubscriptionInfo? =
        subscriptionManager?.getActiveSubscriptionInfoForSimSlotIndex(slot)

    /** Whether a subscription is active in [slot]; null when subscriptions cannot be read. */
    fun isActive(slot: Int): Boolean? = if (canRead()) infoForSlot(slot) != null else null

    /** The id of the subscription active in [slot]; null when none is or it cannot be read. */
    fun subscriptionId(slot: Int): Int? = if (canRead()) infoForSlot(slot)?.subscriptionId else null

    /**
     * The SubscriptionManager.SUBSCRIPTION_TYPE_* of the active subscription [subscriptionId]; -1
     * below API 29, for no such subscription, or when it cannot be read.
     */
    fun subscriptionType(subscriptionId: Int): Int =
        if (deviceSdk.isSdkAtLeast29() && canRead()) {
            subscriptionManager?.getActiveSubscriptionInfo(subscriptionId)?.subscriptionType ?: -1
        } else {
            -1
        }

    /**
     * The SIM slot of the default data subscription; SubscriptionManager.INVALID_SIM_SLOT_INDEX
     * when there is none, and slot 0 below API 24, where no default data subscription is exposed.
     */
    fun defaultDataSlot(): Int {
        if (!deviceSdk.isSdkAtLeast24()) return 0
        val subscriptionId = SubscriptionManager.getDefaultDataSubscriptionId()
        return if (deviceSdk.isSdkAtLeast29()) {
            SubscriptionManager.getSlotIndex(subscriptionId)
        } else if (canRead()) {
            subscriptionManager?.getActiveSubscriptionInfo(subscriptionId)?.simSlotIndex
                ?: SubscriptionManager.INVALID_SIM_SLOT_INDEX
        } else {
            SubscriptionManager.INVALID_SIM_SLOT_INDEX
        }
    }
}
