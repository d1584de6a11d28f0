// Stand-in for the ExoPlayer Util (renamed library copy; ExoPlayer is not served): only the members
// the tree calls.
package app.media.util

import android.os.Build
import java.util.Locale

object Util {
    /** The device's API level. */
    @JvmField
    val SDK_INT: Int = Build.VERSION.SDK_INT

    /** Formats with the US locale, so the output does not change with the device's locale. */
    @JvmStatic
    fun formatInvariant(format: String, vararg args: Any?): String =
        String.format(Locale.US, format, *args)
}
