// Stand-in for the Play-services string resource reader (renamed library internal, not served by
// any package): only the members the tree calls.
package app.util

import android.content.Context
import android.content.res.Resources

/** Reads string resources by name. */
object ResourceUtils {
    /** The string resource [name] of [packageName], or null when there is none. */
    @JvmStatic
    fun getStringResource(name: String, resources: Resources, packageName: String?): String? {
        val id = resources.getIdentifier(name, "string", packageName)
        if (id == 0) {
            return null
        }
        return try {
            resources.getString(id)
        } catch (e: Resources.NotFoundException) {
            null
        }
    }

    /** The application id, which names the package the app's resources are in. */
    @JvmStatic
    fun getDefaultAppId(context: Context): String = context.packageName
}
