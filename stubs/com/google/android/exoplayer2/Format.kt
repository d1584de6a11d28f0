// Stand-in for ExoPlayer's Format (ExoPlayer is in no served package): what the stand-in player
// learns about a media stream, and its creator from a Bundle of the same fields. -1 (or null) marks
// a value that is not known. The tree reads some of the fields under their obfuscated names as well:
// A width, B height, C frame rate, r bitrate, s codecs.
package com.google.android.exoplayer2

class Format(
    @JvmField val id: String?,
    @JvmField val containerMimeType: String?,
    @JvmField val sampleMimeType: String?,
    @JvmField val codecs: String?,
    @JvmField val bitrate: Int,
    @JvmField val width: Int,
    @JvmField val height: Int,
    @JvmField val frameRate: Float
) : Bundleable {
    @JvmField val A: Int = width
    @JvmField val B: Int = height
    @JvmField val C: Float = frameRate
    @JvmField val r: Int = bitrate
    @JvmField val s: String? = codecs

    override fun toString(): String =
        "Format($id, $containerMimeType, $sampleMimeType, $codecs, $bitrate, [$width, $height, $frameRate])"

    companion object {
        @JvmField val CREATOR = Bundleable.Creator { b ->
            fun key(field: Int) = Bundleable.keyForField(field)
            Format(b.getString(key(0)), b.getString(key(1)), b.getString(key(2)), b.getString(key(3)),
                b.getInt(key(4), -1), b.getInt(key(5), -1), b.getInt(key(6), -1), b.getFloat(key(7), -1f))
        }
    }
}
