// Stand-in for an ExoPlayer supplier lambda of the player builder (obfuscated w; ExoPlayer is in no
// served package): supplies the bandwidth meter it was made with.
package com.google.android.exoplayer2

import app.bandwidth.BandwidthMeasurer

class w(private val bandwidthMeter: BandwidthMeasurer) {
    fun get(): BandwidthMeasurer = bandwidthMeter
}
