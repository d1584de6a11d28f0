// Stand-in for the Firebase Remote Config FirebaseRemoteConfigSettings (renamed; firebase-config
// is in no served package): the minimum fetch interval and the fetch timeout, in seconds.
package firebase

import com.google.firebase.remoteconfig.internal.a_2

class ConfigSettings(builder: Builder) {
    val minimumFetchIntervalSeconds: Long = builder.minimumFetchIntervalSeconds
    val fetchTimeoutSeconds: Long = builder.fetchTimeoutSeconds

    class Builder {
        var minimumFetchIntervalSeconds: Long = a_2.i
        var fetchTimeoutSeconds: Long = 60L
    }
}
