package app.core

import android.content.Intent

/** Tells the app's processes that the SDK process has finished initialising. */
class SdkInitState internal constructor(private val serviceLocator: ServiceLocator) {
    fun markInitialised() {
        val context = serviceLocator.context()
        context.sendBroadcast(Intent("SdkInitializationComplete").setPackage(context.packageName))
    }
}
