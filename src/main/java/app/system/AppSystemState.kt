package app.system

import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Build

/** The system's state for the app, as tasks and triggers read it. */
class AppSystemState(private val context: Context) {

    /** The app's standby bucket (UsageStatsManager.STANDBY_BUCKET_*); null before API 28. */
    val appStandbyBucket: Int?
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            (context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager?)?.appStandbyBucket
        } else {
            null
        }
}
