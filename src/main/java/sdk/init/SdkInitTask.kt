/*
 * Starts the external analytics SDK. If data collection is off, the facade reports the SDK enabled
 * and no receiver is registered, it registers the shared SdkStartupReceiver for the
 * SdkInitializationComplete broadcast. It then initialises the SDK with the key and stores the
 * analytics id as its resettable ID.
 */
package sdk.init

import android.content.Context
import android.content.IntentFilter
import com.raltatia.sdk.framework.TNAT_EXTERNAL_Preference

class SdkInitTask(val context: Context, val apiKey: String) :
Runnable {

    override fun run() {
        with(SdkStartupReceiver.analyticsSdk) {

            if (!isDataCollectionEnabled(context) &&
                SdkFacade.isEnabled(context.applicationContext) &&
                !SdkStartupReceiver.receiverRegistered
            ) {

                // The flag is set before registering, so a second run does not register the
                // receiver again; the receiver clears it once it fires.
                SdkStartupReceiver.receiverRegistered =
                    true
                val collectionFinished = IntentFilter("SdkInitializationComplete")
                registerReceiver(
                    context,
                    SdkStartupReceiver.receiver,
                    collectionFinished
                )
            }

            initialize(context, apiKey)

            TNAT_EXTERNAL_Preference.setResettableID(

                context.applicationContext, SdkFacade.getAnalyticsId(
                    context.applicationContext
                )
            )
        }
    }
}
