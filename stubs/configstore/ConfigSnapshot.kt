// Stand-in for the Firebase Remote Config ConfigContainer (renamed; firebase-config is in no
// served package): one set of parameter values (key to string) and when they were fetched.
package configstore

import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

class ConfigSnapshot(
    @JvmField val configs: JSONObject,
    @JvmField val fetchTime: Date,
    abtExperiments: JSONArray,
    personalizationMetadata: JSONObject
) {
    companion object {
        /** The fetch time given to a snapshot of default values. */
        @JvmField
        val DEFAULTS_DATE = Date(0L)
    }
}
