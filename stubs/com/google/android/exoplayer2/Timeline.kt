// Stand-in for ExoPlayer's Timeline (ExoPlayer is in no served package): the media a player holds, one
// period for each media source, each played from the start of its window. Only the members the tree
// calls.
package com.google.android.exoplayer2

class Timeline(private val periodUids: List<Any>) {

    /** A period of the timeline; [o] is its start within its window in µs. */
    class Period {
        @JvmField
        var o: Long = 0L
    }

    fun isEmpty(): Boolean = periodUids.isEmpty()

    /** The index of the period of [uid], or -1 when there is none. */
    fun getIndexOfPeriod(uid: Any?): Int = periodUids.indexOf(uid)

    /** Fills [period] with the period at [periodIndex] (each starts where its window does) and returns it. */
    @Suppress("UNUSED_PARAMETER")
    fun getPeriod(periodIndex: Int, period: Period, setIds: Boolean): Period = period.apply { o = 0L }
}
