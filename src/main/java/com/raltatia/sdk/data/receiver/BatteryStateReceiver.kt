package com.raltatia.sdk.data.receiver

import android.content.Intent
import android.content.IntentFilter
import app.jobs.ForwardingReceiver

/** Receives the battery turning low and okay again. */
class BatteryStateReceiver : ForwardingReceiver() {
    override fun intentFilter(): IntentFilter =
        IntentFilter(Intent.ACTION_BATTERY_LOW).apply { addAction(Intent.ACTION_BATTERY_OKAY) }
}
