/*
 * Gives ForwardingReceiver a filter that matches only the shutdown broadcast.
 */
package com.raltatia.sdk.data.receiver

import android.content.Intent
import android.content.IntentFilter
import app.jobs.ForwardingReceiver

/** Receives the device shutting down. */
class DeviceShutdownReceiver : ForwardingReceiver() {
    override fun intentFilter(): IntentFilter = IntentFilter(Intent.ACTION_SHUTDOWN)
}
