// Stand-in for the embedded framework SDK's bandwidth meter (the SDK is not to be had): its builder
// makes the same meter as the library's default one (y3.p_2), with the initial estimates, in bits per
// second, and the sample window weight it is given.
package com.raltatia.sdk.framework

import android.content.Context

class TUDefaultBandwidthMeter private constructor() {
    class TUDefaultInnerBandwidthMeter private constructor() {
        class Builder(context: Context) {
            private val builder = y3.p_2.a_2(context)

            fun setInitialBitrateEstimate(initialBitrateEstimate: Long): Builder = apply { builder.c(initialBitrateEstimate) }

            fun setInitialBitrateEstimate(networkType: Int, initialBitrateEstimate: Long): Builder =
                apply { builder.b(networkType, initialBitrateEstimate) }

            fun setSlidingWindowMaxWeight(slidingWindowMaxWeight: Int): Builder = apply { builder.c = slidingWindowMaxWeight }

            fun build(): y3.e_2 = builder.a()
        }
    }
}
