// Stand-in for the embedded framework SDK's log levels (the SDK is not to be had): [low] is the
// level's android.util.Log priority.
package com.raltatia.sdk.framework

import android.util.Log

enum class TUBaseLogCode(@JvmField val low: Int) {
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARNING(Log.WARN),
    ERROR(Log.ERROR)
}
