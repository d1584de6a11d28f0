/*
 * Takes config download results from the network client and hands them to ConfigApplier. A success
 * body is decoded to a String and applied. Cancelled, not-started and unknown-error results reset
 * the applier, and a cancel records a timestamp first. Progress updates are ignored.
 */
package sdk.init

import app.network.NetworkClient
import app.network.NetworkDependencies
import app.network.RequestResult
import app.network.ServerConfigStore
import app.service.SdkSecretRepository
import app.service.SettingsStore
import app.tasks.ConfigApplier

class DownloadResultHandler(
    val configRepository: SettingsStore,
    val secureInfoRepository: SdkSecretRepository,
    val configApplier: ConfigApplier,
    val endpoints: NetworkDependencies,
    networkFactory: ServerConfigStore
) : NetworkClient.ResultListener {

    /**
     * The client is created once, when the handler is constructed.
     */
    val networkClient = networkFactory.createNetworkClient()

    override fun onProgress(progress: Int) {
    }

    override fun onDownloadResult(result: RequestResult) {
        // Results that arrive while the SDK is disabled are dropped, not retried.
        if (!configRepository.isSdkEnabled()) {
            return
        }

        if (result is RequestResult.Success) {
            // String(ByteArray) decodes with the platform default charset, which is UTF-8 on
            // Android.
            configApplier.applyConfig(String(result.data))
        } else if (result == RequestResult.Cancelled) {
            with(configApplier) {
                recordTimestamp()
                reset()
            }
        } else if (result == RequestResult.NotStarted) {
            with(configApplier) {
                reset()
            }
        } else if (result is RequestResult.UnknownError) with(configApplier) {
            reset()
        }
    }

}
