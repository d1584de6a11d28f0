/*
 * Records the user's consent choice in shared preferences, then passes the call on to the wrapped
 * SdkWrapper, so the stored flag and the SDK's collection state change together. Initialisation
 * and id lookup are forwarded unchanged.
 */
package analytics

import android.app.Application
import android.content.Context
import app.core.PreferencesManager
import app.permission.PermissionChecker

/**
 * Stores the user's data collection consent before forwarding to the wrapped SDK.
 */
class ConsentAwareSdk(
    context: Application,
    private val preferencesManager: PreferencesManager,
    private val raltaTiaSdk: SdkWrapper,
    private val permissionChecker: PermissionChecker
) : AnalyticsSdk {

    private val context: Context = context

    init {
        raltaTiaSdk.isDataCollectionAllowed()
    }

    override fun stopDataCollection() {
        // apply() queues the preference write to disk in the background, so the flag changes in
        // memory before the wrapped SDK is told to stop.
        PreferencesManager.getPreferences()
            .edit().putBoolean(KEY_HAS_AUGMENTED_PERMISSION_BEEN_GRANTED, false).apply()
        raltaTiaSdk.stopDataCollection()
    }

    override fun startDataCollection() {
        PreferencesManager.getPreferences()
            .edit().putBoolean(KEY_HAS_AUGMENTED_PERMISSION_BEEN_GRANTED, true).apply()
        raltaTiaSdk.startDataCollection()
    }

    override fun initialize() {
        raltaTiaSdk.initialize()
    }

    override fun getSdkId(): String = raltaTiaSdk.getSdkId()

    companion object {
        // Flags already saved by earlier runs live under this string, so changing it would leave
        // them behind.
        private const val KEY_HAS_AUGMENTED_PERMISSION_BEEN_GRANTED =
            "pref_has_user_agreed_to_collect_data"
    }
}
