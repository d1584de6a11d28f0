// Stand-in for ExoPlayer's BandwidthMeter under its obfuscated name y3.e_2 (ExoPlayer is in no served
// package): the same meter as app.bandwidth.BandwidthMeasurer, the name the tree's player builder
// takes.
package y3

import app.bandwidth.BandwidthMeasurer

interface e_2 : BandwidthMeasurer
