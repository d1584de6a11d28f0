package com.raltatia.sdk.data.receiver

import android.content.Intent
import android.content.IntentFilter
import app.jobs.ReceiverFactory

/** Receives the device shutting down. */
class DeviceShutdownReceiver : ReceiverFactory() {
    override fun intentFilter(): IntentFilter = IntentFilter(Intent.ACTION_SHUTDOWN)
}
