package com.raltatia.sdk.data.receiver

import android.content.IntentFilter
import android.telephony.TelephonyManager
import app.jobs.ReceiverFactory

/** Receives call state changes (ringing, off-hook, idle). */
class CallStateReceiver : ReceiverFactory() {
    override fun intentFilter(): IntentFilter =
        IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
}
