package crashreport

import android.content.Context
import app.reporting.CrashReporter
import io.sentry.Breadcrumb
import io.sentry.Sentry
import sdk.init.ApiSecretsInitializer

/**
 * Reports the SDK's errors to Sentry, at the DSN (sentryUrl) that the API secrets carry. With no
 * DSN Sentry stays off and reports go nowhere.
 */
class SentryCrashReporter(
    private val context: Context,
    private val apiSecretsInitializer: ApiSecretsInitializer
) : CrashReporter {

    override fun initialise(appKey: String) {
        val dsn = apiSecretsInitializer.initialiseSecrets(appKey).apiSecret?.sentryUrl.orEmpty()
        Sentry.init { options ->
            options.dsn = dsn
            options.release = context.packageName
        }
    }

    override fun report(throwable: Throwable, message: String) {
        log(message)
        Sentry.captureException(throwable)
    }

    override fun reportException(throwable: Throwable) {
        Sentry.captureException(throwable)
    }

    override fun reportMessage(message: String) {
        Sentry.captureMessage(message)
    }

    override fun log(message: String) {
        Sentry.addBreadcrumb(Breadcrumb(message))
    }
}
