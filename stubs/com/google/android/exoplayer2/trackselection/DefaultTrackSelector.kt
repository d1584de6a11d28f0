// Stand-in for ExoPlayer's DefaultTrackSelector (ExoPlayer is in no served package): holds the
// adaptive selection factory it is built with and its parameters (c_2), which its builder (c_2.a_2)
// makes; c(width, height) there sets the largest video size to select. The stand-in player plays the
// one stream it is given, so nothing reads the parameters back.
package com.google.android.exoplayer2.trackselection

import android.content.Context

class DefaultTrackSelector(
    @Suppress("UNUSED_PARAMETER") context: Context,
    @JvmField val trackSelectionFactory: ExoTrackSelection.Factory
) {
    /** The selection parameters. */
    class c_2(@JvmField val maxVideoWidth: Int, @JvmField val maxVideoHeight: Int) {
        /** Builds parameters from [parameters], changing what is set. */
        class a_2(parameters: c_2) {
            private var maxVideoWidth = parameters.maxVideoWidth
            private var maxVideoHeight = parameters.maxVideoHeight

            /** Sets the largest video size to select. */
            fun c(maxVideoWidth: Int, maxVideoHeight: Int): a_2 = apply {
                this.maxVideoWidth = maxVideoWidth
                this.maxVideoHeight = maxVideoHeight
            }

            fun build(): c_2 = c_2(maxVideoWidth, maxVideoHeight)
        }
    }

    private var parameters = c_2(Int.MAX_VALUE, Int.MAX_VALUE)

    fun getParameters(): c_2 = parameters

    fun setParameters(builder: c_2.a_2) {
        parameters = builder.build()
    }

    fun buildUponParameters(): c_2.a_2 = c_2.a_2(parameters)

    companion object {
        /** A static member the tree reads to tell that this class is present. */
        @JvmField
        val a = 0
    }
}
