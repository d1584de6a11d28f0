/*
 * Adapts the analytics SDK to AnalyticsSdk by writing credentials into SdkStartupReceiver's shared
 * fields and routing consent changes through SdkFacade and SdkUtils. initialize() resolves the API
 * secret and picks sdkKey and sdkToken from it. It then starts the facade with the key and starts
 * a background init thread with the token. The collection methods call
 * SdkStartupReceiver.analyticsSdk, and starting is skipped inside the SDK's own process.
 */
package analytics

import android.app.Application
import android.content.Context
import com.raltatia.sdk.framework.AnalyticsSDK
import com.raltatia.sdk.framework.TUException
import app.core.AppContainer
import sdk.init.SdkFacade
import sdk.init.SdkInitTask
import sdk.init.SdkInitializer
import sdk.init.SdkStartupReceiver
import app.util.SdkUtils

/**
 * Thin adapter over the RaltaTia [AnalyticsSDK].
 */
class SdkWrapper(private val context: Context) : AnalyticsSdk {
    override fun initialize() {
        val analyticsSdk = SdkStartupReceiver.analyticsSdk

        // Any exception while attaching the application or loading secrets yields null, which
        // leads to the no-credentials branch below.
        val apiSecret = try {
            val appContainer = AppContainer.instance.also {
                it.attachApplication(context.applicationContext as Application)
            }
            appContainer.apiSecretsInitializer().initialiseSecrets(API_KEY).apiSecret
        } catch (e: Exception) {
            null
        }

        // Credentials count only when a secret exists with a non-blank hmac. With them, sdkKey is
        // API_KEY and the token is the secret's tutelaApiKey. Without them, sdkKey is null and the
        // token falls back to API_KEY, so only the thread path below can run.
        val hasCredentials = apiSecret != null && !apiSecret.hmac.isNullOrBlank()
        val sdkKey       = if (hasCredentials) API_KEY else null
        val tutelaApiKey = if (hasCredentials) apiSecret?.tutelaApiKey else API_KEY

        SdkStartupReceiver.sdkKey    = sdkKey
        SdkStartupReceiver.sdkToken  = tutelaApiKey

        val applicationContext = context.applicationContext
        val isSdkProcess = SdkStartupReceiver.isInSdkProcess(applicationContext)

        if (!SdkStartupReceiver.sdkKey.isNullOrBlank()) {
            SdkStartupReceiver.sdkKey?.let {
                SdkFacade.initialise(applicationContext, it)
            }
        }

        // A null or blank token, or running inside the SDK process as isInSdkProcess reports it,
        // skips the background init thread.
        if (!SdkStartupReceiver.sdkToken.isNullOrBlank() && !isSdkProcess) {
            SdkStartupReceiver.sdkToken?.let {
                try {
                    Thread(SdkInitTask(applicationContext, it)).start()
                } catch (e: TUException) {
                    e.exception
                }
            }
        }
    }

    override fun getSdkId(): String =
        SdkFacade.getAnalyticsId(context.applicationContext)

    override fun stopDataCollection() {
        val analyticsSdk = SdkStartupReceiver.analyticsSdk
        val context      = context.applicationContext

        // Consent false is sent only when the static enabled flag is set and isEnabled(context)
        // also reports true. The SDK's stopDataCollection runs in every case.
        if (SdkFacade.enabled) {
            val appContainer = AppContainer.instance
            appContainer.attachApplication(context.applicationContext as Application)
            if (SdkFacade.isEnabled(context)) {
                SdkUtils.sendConsent(context, false)
            }
        }
        SdkStartupReceiver.analyticsSdk.stopDataCollection(this.context.applicationContext)
    }

    override fun startDataCollection() {
        val analyticsSdk = SdkStartupReceiver.analyticsSdk
        val context      = context.applicationContext

        if (SdkFacade.enabled) {
            val appContainer = AppContainer.instance
            appContainer.attachApplication(context.applicationContext as Application)

            val initialising = SdkInitializer.initialising
            val configRepo   = appContainer.configRepository()
            configRepo.isSdkEnabled()

            // The isEnabled check is inverted here: consent true is sent only when the static flag
            // is set but the facade reports not enabled for this context.
            if (!SdkFacade.isEnabled(context)) {
                SdkUtils.sendConsent(context, true)
            }
        }
        // Unlike stopDataCollection, the SDK call is skipped entirely when running inside the SDK
        // process.
        if (!SdkStartupReceiver.isInSdkProcess(this.context.applicationContext)) {
            SdkStartupReceiver.analyticsSdk.startDataCollection(this.context.applicationContext)
        }
    }

    fun isDataCollectionAllowed(): Boolean {
        // Reports true only when running inside the SDK process, as SdkStartupReceiver determines
        // it.
        return SdkStartupReceiver.isInSdkProcess(context)
    }

    companion object {
        /**
         * Used as the key passed to the secrets initializer and, depending on credentials, as
         * sdkKey or as sdkToken.
         */
        private const val API_KEY =
            "6q+gdjLhANk2bUEvN1amIhDyB80MZ1dJY4sH90LAsb7Tl0HcIhuwIaT7Afaoy44gsZ5ufAKgY2rMXhZVMTiBl0kTznh9abypW8as05eJnpAugCBD5ID4Ps7/l3wPLFA/ReeuMCVJEXaLdVKwDvj1IBr3AHDuj7EurNYCpcscAd+GDyUS6/DVBMuw/kOC9Gfm9x7o2TKQhVDNm5XQukFEBkCYT7t+RVpkoeeSzayOsUAKGlIQc0EV5OgpVoQFbfoLJzyuG/Iz0TU8G32KCjwcISAIUk+GlVI18869yTw3Gjxq/yqWua16c1lw0eSgWbsv0KLcHAHKjbxboF0OlvpbS5vXwyykeGyaB4TVGyzGIWFDRkhgX+wPVH05j2rfc0aNyMADnFpEZd3p7uRT0RTSX8NTxHVOZo7NPWYiweRiul+JmeqL7+yOqwNzFy80BEHOmsD0QT6Q+ZQ24h+uQbC6bq0U4Y0Qz3MaXGoPZvxmdoP/ECV4A9UuSFP6ga5rx0InnUjwQVAL1osz4hUBo8IB9TO5I5szNawPX5DDOuNilKP26cd89pCvKtSUoXRMY0U8vZV+Zaf3wvTGklxfRauIbj7iKzPLZbsXwea7d8Fp+EKNsFQMAy/ckLwzjnLErz9dTeIDM1UwXeXOYy4LpQAkrabnMCxuYscoVAFuvk4Eb3rZT3Qg72iBdIjB/DaG9OdEQRcQUzsIXOXigwMU+B9rZg=="
    }
}
