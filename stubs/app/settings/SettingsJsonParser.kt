// Stand-in for the Crashlytics settings JSON parser (renamed library copy, not served): only the members the
// tree calls.
package app.settings

import app.util.CurrentTimeProvider
import app.settings.model.Settings
import org.json.JSONObject

/** Parses a settings JSON object. */
interface SettingsJsonParser {
    fun parseSettings(currentTimeProvider: CurrentTimeProvider, settingsJson: JSONObject): Settings
}
