// Stand-in for ExoPlayer's Util (obfuscated z3.g0_2; ExoPlayer is in no served package): the one
// member the tree calls.
package z3

import com.google.android.exoplayer2.C

object g0_2 {
    /** [timeUs] in ms; an unset time stays unset. */
    @JvmStatic
    fun U(timeUs: Long): Long = if (timeUs == C.TIME_UNSET) timeUs else timeUs / 1000
}
