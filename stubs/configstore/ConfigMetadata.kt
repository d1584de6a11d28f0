// Stand-in for the Firebase Remote Config ConfigMetadataClient (renamed; firebase-config is in no
// served package): the fetch settings, kept in [a].
package configstore

import android.content.SharedPreferences

class ConfigMetadata(@JvmField val a: SharedPreferences)
