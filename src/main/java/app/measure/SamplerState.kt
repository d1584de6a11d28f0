package app.measure

import speedtest.SamplingTask

/**
 * Judges the samples of a continuous upload: [callback] keeps the rate of each sample and, once
 * they settle as [rateConfig] tells, sets [ThroughputUploadState.rate], which ends the upload.
 */
class SamplerState {

    var rateConfig: ContinuousRateConfig = ContinuousRateConfig()

    private val rates = ArrayList<Double>()

    val callback = object : SamplingTask.Callback {
        override fun onSample(elapsedMs: Long, bytes: Long) {
            if (elapsedMs <= 0L) {
                return
            }
            val config = rateConfig
            val rate = bytes * 8.0 / elapsedMs
            synchronized(rates) {
                rates.add(rate)
                if (elapsedMs < config.minDurationMs || rates.size < config.windowSamples) {
                    return
                }
                val window = rates.subList(rates.size - config.windowSamples, rates.size)
                val mean = window.average()
                if (mean > 0.0 && window.all { Math.abs(it - mean) <= mean * config.tolerance }) {
                    ThroughputUploadState.rate = mean
                }
            }
        }
    }
}
