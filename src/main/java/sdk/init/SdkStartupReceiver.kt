/*
 * Holds the shared external analytics SDK instance and a one-shot broadcast receiver that
 * SdkInitTask registers. On the broadcast, the receiver starts data collection on a new thread if
 * the SDK is enabled outside its own process. It then unregisters itself and clears
 * receiverRegistered, so a later SdkInitTask can register it again.
 */
package sdk.init

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.raltatia.sdk.framework.AnalyticsSDK

object SdkStartupReceiver {
    val analyticsSdk: AnalyticsSDK = com.raltatia.sdk.framework.SDKFactory.getTheSDK()
    var sdkKey: String? = null
    var sdkToken: String? = null
    var receiverRegistered = false


        /**
         * Reading SdkFacade.enabled forces SdkFacade to load, which fixes its enabled value when
         * this object loads.
         */
        init {
            SdkFacade.enabled
        }
    val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            Thread(object : Runnable {
                override fun run() {
                    if (
                        SdkFacade.isEnabled(context.applicationContext) &&
                        !isInSdkProcess(context.applicationContext)
                    ) {

                        analyticsSdk.startDataCollection(context.applicationContext)
                    }
                }
            }).start()

            // This runs right away, not after the thread finishes, so the receiver handles at most
            // one broadcast per registration.
            analyticsSdk.unRegisterReceiver(context, receiver)
            receiverRegistered = false
        }
    }

    @JvmStatic
    fun isInSdkProcess(context: Context) = SdkFacade.isInRaltaTiaProcess(context.applicationContext)
}
