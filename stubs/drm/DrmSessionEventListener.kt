// Stand-in for ExoPlayer's DRM session events and session manager (renamed; ExoPlayer is in no served
// package): the dispatcher told that keys were loaded or removed, and a session reference to release.
package drm

class DrmSessionEventListener {
    interface CallbackArgs {
        fun keysLoaded()
        fun keysRemoved()
    }
}

class DrmSessionManager {
    interface DrmSessionReference {
        fun release()
    }
}
