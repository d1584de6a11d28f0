/*
 * Gives ForwardingReceiver one filter for both charger connected and disconnected broadcasts, so
 * either event reaches this receiver.
 */
package com.raltatia.sdk.data.receiver

import android.content.Intent
import android.content.IntentFilter
import app.jobs.ForwardingReceiver

/** Receives a charger being connected or disconnected. */
class PowerStateReceiver : ForwardingReceiver() {
    override fun intentFilter(): IntentFilter =
        IntentFilter(Intent.ACTION_POWER_CONNECTED).apply { addAction(Intent.ACTION_POWER_DISCONNECTED) }
}
