/*
 * Reads the default display's real pixel size and keeps its larger and smaller axis in two public
 * fields. Both fields stay 0 until measureScreen is called.
 */
package device.storage

import android.graphics.Point
import android.util.DisplayMetrics
import android.view.WindowManager

/**
 * Measures and caches display dimensions, normalising landscape/portrait so
 * [longSide] is always the larger axis.
 */
class ScreenSize(val windowManager: WindowManager) {

    var longSide: Int = 0

    var shortSide: Int = 0

    fun measureScreen() {
        try {
            @Suppress("DEPRECATION")
            val display = windowManager.defaultDisplay
            display.getMetrics(DisplayMetrics())

            @Suppress("DEPRECATION")
            val realSize = Point()
            @Suppress("DEPRECATION")
            display.getRealSize(realSize)

            // For example, 1080 by 2400 in either orientation gives longSide 2400 and shortSide
            // 1080.
            longSide = maxOf(realSize.x, realSize.y)
            shortSide = minOf(realSize.x, realSize.y)
        } catch (e: Exception) {
            // A failure while reading the display sets both sides to 0 rather than keeping the
            // earlier values.
            longSide = 0; shortSide = 0
        }
    }
}
