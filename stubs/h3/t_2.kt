// Stand-in for ExoPlayer's MediaLoadData (obfuscated h3.t_2; ExoPlayer is in no served package): what
// a load was for: [a] the data type (C.DATA_TYPE_), [b] the track type (C.TRACK_TYPE_), [c] the format
// of the media, if known, and [f]/[g] the media start and end times in ms (C.TIME_UNSET if not known).
package h3

import com.google.android.exoplayer2.Format

class t_2(
    @JvmField val a: Int,
    @JvmField val b: Int,
    @JvmField val c: Format?,
    @JvmField val f: Long,
    @JvmField val g: Long
) {
    override fun toString(): String = "MediaLoadData($a, $b, $c, $f, $g)"
}
