// Stand-in for the second embedded analytics SDK's public API (com.raltatia.sdk.framework), which is
// not available: it keeps the SDK's key and its data-collection switch, and registers receivers,
// but collects nothing.
package com.raltatia.sdk.framework

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter

class AnalyticsSDK internal constructor() {
    private var dataCollectionEnabled = false

    private var key: String? = null

    fun isDataCollectionEnabled(context: Context): Boolean = dataCollectionEnabled

    fun initialize(context: Context, key: String) {
        this.key = key
    }

    fun startDataCollection(context: Context) {
        dataCollectionEnabled = true
    }

    fun stopDataCollection(context: Context) {
        dataCollectionEnabled = false
    }

    fun registerReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter) {
        context.applicationContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
    }

    fun unRegisterReceiver(context: Context, receiver: BroadcastReceiver) {
        context.applicationContext.unregisterReceiver(receiver)
    }
}
