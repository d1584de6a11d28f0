/*
 * Static entry points that attach the application to the shared AppContainer before reading the
 * device identity, the analytics controller's on state or the process names from it. initialise
 * forwards to SdkInitializer only when the execution config was enabled at the time this object
 * was first loaded.
 */
package sdk.init

import android.app.Application
import android.content.Context
import app.core.AppContainer

object SdkFacade {

    /**
     * This is read once, when the object is loaded, so later changes to the config are not seen
     * here.
     */
    val enabled = AppContainer.instance.executionConfig.enabled

    @JvmStatic
    fun getAnalyticsId(context: Context): String {
        val locator = AppContainer.instance
        locator.attachApplication(context.applicationContext as Application)
        return locator.deviceIdentity().value()
    }

    @JvmStatic
    fun initialise(context: Context, clientKey: String) = if (enabled)
        SdkInitializer.initialise(context, clientKey) else Unit

    @JvmStatic
    fun isEnabled(context: Context): Boolean {
        val locator = AppContainer.instance
        locator.attachApplication(context.applicationContext as Application)
        return locator.analyticsController().isOn()
    }

    @JvmStatic
    fun isInRaltaTiaProcess(context: Context): Boolean {
        val locator = AppContainer.instance
        locator.attachApplication(context.applicationContext as Application)
        val processInfo = locator.processInfo
        // The SDK process is the package name with the ":raltatia_sdk" suffix.
        return processInfo.currentProcessName() == "${processInfo
            .packageName()}:raltatia_sdk"
    }
}
