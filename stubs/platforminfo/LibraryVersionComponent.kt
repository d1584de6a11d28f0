// Stand-in for Firebase platform-info's library version component (renamed library copy): the
// extractor of a version from the app's context.
package platforminfo

import android.content.Context

class LibraryVersionComponent {
    fun interface VersionExtractor {
        fun sdkVersion(context: Context): String
    }
}
