package com.raltatia.sdk.data.receiver

import android.content.Intent
import android.content.IntentFilter
import app.jobs.ForwardingReceiver

/** Receives the radios being switched off or on with airplane mode. */
class RadioStateReceiver : ForwardingReceiver() {
    override fun intentFilter(): IntentFilter = IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED)
}
