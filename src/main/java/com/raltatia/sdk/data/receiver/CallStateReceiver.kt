package com.raltatia.sdk.data.receiver

import android.content.IntentFilter
import android.telephony.TelephonyManager
import app.jobs.ForwardingReceiver

/** Receives call state changes (ringing, off-hook, idle). */
class CallStateReceiver : ForwardingReceiver() {
    override fun intentFilter(): IntentFilter =
        IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
}
