// Stand-in for the Firebase Remote Config ConfigGetParameterHandler (renamed; firebase-config is
// in no served package): reads a parameter's string from a cache, and tells the listeners the
// client was given when an active value is used.
package configstore

import android.util.Log
import java.util.concurrent.Executor
import java.util.function.BiConsumer
import java.util.regex.Pattern

class ParameterReader(
    @JvmField val activeCache: ConfigCache,
    @JvmField val defaultCache: ConfigCache,
    private val executor: Executor,
    private val listeners: List<BiConsumer<String, ConfigSnapshot>>
) {
    /** Tells each listener, on the executor, that [key] was read from [snapshot]. */
    fun notifyListeners(snapshot: ConfigSnapshot?, key: String) {
        if (snapshot == null) return
        for (listener in listeners) {
            executor.execute { listener.accept(key, snapshot) }
        }
    }

    companion object {
        /** Strings read as true. */
        @JvmField
        val TRUE_PATTERN: Pattern = Pattern.compile("1|true|yes|on", Pattern.CASE_INSENSITIVE)

        /** Strings read as false. */
        @JvmField
        val FALSE_PATTERN: Pattern = Pattern.compile("0|false|no|off", Pattern.CASE_INSENSITIVE)

        /** The snapshot [cache] holds, or null. */
        @JvmStatic
        fun readSnapshot(cache: ConfigCache): ConfigSnapshot? = cache.load().getResult() as ConfigSnapshot?

        /** The value of [key] in the snapshot [cache] holds, or null when there is none. */
        @JvmStatic
        fun readString(cache: ConfigCache, key: String): String? {
            val configs = readSnapshot(cache)?.configs ?: return null
            return if (configs.has(key)) configs.getString(key) else null
        }

        @JvmStatic
        fun logMissingValue(key: String, type: String) {
            Log.w("RemoteConfig", "No $type value set for key $key")
        }
    }
}
