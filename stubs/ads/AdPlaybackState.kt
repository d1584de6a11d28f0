// Stand-in for ExoPlayer's AdPlaybackState (renamed; ExoPlayer is in no served package): no ads are
// played here, so the only state is the one without ad groups, and a Bundle restores to it.
package ads

import com.google.android.exoplayer2.Bundleable

class AdPlaybackState private constructor() : Bundleable {
    companion object {
        @JvmField val NONE = AdPlaybackState()
        @JvmField val CREATOR = Bundleable.Creator { NONE }
    }
}
