// Stand-in for the Firebase Remote Config client FirebaseRemoteConfig (renamed; firebase-config is
// in no served package): default, fetched and active values, a fetch that reads [source] (see
// a_2), and reads that take the active value first, then the default.
package firebase

import android.content.Context
import com.google.firebase.remoteconfig.internal.a_2
import configstore.ConfigCache
import configstore.ConfigMetadata
import configstore.ConfigSnapshot
import configstore.ParameterReader
import java.io.File
import java.util.TreeMap
import java.util.concurrent.Executor
import java.util.function.BiConsumer

class FirebaseRemoteConfigClient(
    context: Context,
    /** The executor the settings, the fetch and the activation run on. */
    val executor: Executor,
    source: File?,
    listeners: List<BiConsumer<String, ConfigSnapshot>> = emptyList()
) {
    val defaultsCache = ConfigCache()

    val fetchHandler = a_2(
        executor,
        ConfigCache(),
        ConfigMetadata(context.getSharedPreferences("remote_config_settings", Context.MODE_PRIVATE)),
        source
    )

    val parameterReader = ParameterReader(ConfigCache(), defaultsCache, executor, listeners)

    /** Every parameter with its value: the defaults, overridden by the active values. */
    fun currentValues(): Map<String, String> {
        val values = TreeMap<String, String>()
        for (cache in listOf(parameterReader.defaultCache, parameterReader.activeCache)) {
            val configs = ParameterReader.readSnapshot(cache)?.configs ?: continue
            for (key in configs.keys()) {
                values[key] = configs.getString(key)
            }
        }
        return values
    }

    /** The active value of [key] as a number, else the default one, else 0. */
    fun readLong(key: String): Long {
        val active = ParameterReader.readString(parameterReader.activeCache, key)?.toLongOrNull()
        if (active != null) {
            parameterReader.notifyListeners(ParameterReader.readSnapshot(parameterReader.activeCache), key)
            return active
        }
        ParameterReader.readString(parameterReader.defaultCache, key)?.toLongOrNull()?.let { return it }
        ParameterReader.logMissingValue(key, "Long")
        return 0L
    }
}
