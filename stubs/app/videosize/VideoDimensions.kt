// Stand-in for ExoPlayer's VideoSize (renamed into app.videosize; ExoPlayer is in no served
// package): a video's size, restored from a Bundle by app.transport's BundleParser.
package app.videosize

import com.google.android.exoplayer2.Bundleable

class VideoDimensions(
    @JvmField val pixelWidthHeightRatio: Float,
    @JvmField val width: Int,
    @JvmField val height: Int,
    @JvmField val unappliedRotationDegrees: Int,
) : Bundleable {
    companion object {
        @JvmStatic
        fun keyForField(field: Int) = Bundleable.keyForField(field)
    }
}
