// Stand-in for ExoPlayer's TrackGroup and TrackGroupArray (renamed into source; ExoPlayer
// is in no served package): tracks of the same content in several formats, and a list of such groups.
// app.transport's BundleFactory (0) and BundleParser (4) restore them from Bundles.
package source

import app.transport.BundleFactory
import com.google.android.exoplayer2.Bundleable
import com.google.android.exoplayer2.Format

class TrackGroup(@JvmField val id: String, vararg formats: Format) : Bundleable {
    @JvmField val formats: Array<out Format> = formats

    companion object {
        @JvmField val CREATOR: Bundleable.Creator = BundleFactory(0)
    }
}

class TrackGroupArray(vararg groups: TrackGroup) : Bundleable {
    @JvmField val groups: Array<out TrackGroup> = groups

    companion object {
        @JvmField val EMPTY = TrackGroupArray()
    }
}
