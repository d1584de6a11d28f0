// Stand-in for the Firebase Remote Config step that stores new settings (renamed; firebase-config
// is in no served package): writes [settings] to the client's fetch settings.
package firebase

import java.util.concurrent.Callable

class ConfigSettingsTask(
    private val remoteConfig: FirebaseRemoteConfigClient,
    private val settings: ConfigSettings
) : Callable<Any?> {
    override fun call(): Any? {
        remoteConfig.fetchHandler.g.a.edit()
            .putLong("minimum_fetch_interval_in_seconds", settings.minimumFetchIntervalSeconds)
            .putLong("fetch_timeout_in_seconds", settings.fetchTimeoutSeconds)
            .commit()
        return null
    }
}
