// Stand-in for ExoPlayer's StarRating (obfuscated n2_2; ExoPlayer is in no served package): a rating
// out of a number of stars, unrated or rated, restored from a Bundle by m2_2.
package com.google.android.exoplayer2

class n2_2 private constructor(@JvmField val maxStars: Int, @JvmField val starRating: Float) : Bundleable {
    constructor(maxStars: Int) : this(maxStars, -1f)
    constructor(starRating: Float, maxStars: Int) : this(maxStars, starRating)

    companion object {
        @JvmStatic
        fun a(field: Int) = Bundleable.keyForField(field)
    }
}
