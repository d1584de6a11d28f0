// Stand-in for ExoPlayer's DefaultBandwidthMeter (obfuscated y3.p_2; ExoPlayer is in no served
// package): only its builder (a_2). It makes the library's default meter, which the tree holds
// renamed as app.video.TransferBandwidthMeter, with the initial estimates ([c] for all connection
// types, [b] for one) and the sample window weight (field [c]) it is given; the meter follows the
// device's connection type (app.video.NetworkTypeObserver) and starts again from that type's
// estimate when it changes.
package y3

import android.content.Context
import app.core.DeviceSdk
import app.video.NetworkTypeObserver
import app.video.NetworkTypeChangeListener
import app.video.TransferBandwidthMeter

class p_2 private constructor() {

    class a_2(private val context: Context) {
        private val initialBitrateEstimates = HashMap<Int, Long>()
        private var initialBitrateEstimate = 0L

        /** The sample window's maximum weight. */
        @JvmField
        var c = 2000

        /** Sets the initial estimate, in bits per second, for every connection type. */
        fun c(initialBitrateEstimate: Long): a_2 = apply { this.initialBitrateEstimate = initialBitrateEstimate }

        /** Sets the initial estimate for the connection type [networkType]. */
        fun b(networkType: Int, initialBitrateEstimate: Long): a_2 =
            apply { initialBitrateEstimates[networkType] = initialBitrateEstimate }

        fun a(): e_2 {
            val meter = TransferBandwidthMeter(initialBitrateEstimates, initialBitrateEstimate, c, z3.c_2.DEFAULT, true)
            val listener = NetworkTypeChangeListener(meter)
            meter.networkTypeListener = listener
            NetworkTypeObserver.create(context, DeviceSdk(0)).register(listener)
            return meter
        }
    }
}
