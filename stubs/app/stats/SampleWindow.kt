// Stand-in for ExoPlayer's sliding percentile (renamed into app.stats; ExoPlayer is in no served
// package): a window of weighted samples, oldest dropped first once their weight passes
// [maxWeight], that answers a weighted percentile of their values. [samples] holds them, sorted by
// age (currentSortOrder 0) or by value (1), -1 when not sorted; [nextSampleIndex] numbers the next
// sample and [totalWeight] sums the weights.
package app.stats

class SampleWindow(private val maxWeight: Int) {

    class Sample(@JvmField val index: Int, @JvmField val weight: Int, @JvmField val value: Float)

    @JvmField
    val samples = ArrayList<Sample>()

    @JvmField
    var currentSortOrder = -1

    @JvmField
    var nextSampleIndex = 0

    @JvmField
    var totalWeight = 0

    fun addSample(weight: Int, value: Float) {
        if (currentSortOrder != SORT_BY_AGE) {
            samples.sortBy { it.index }
            currentSortOrder = SORT_BY_AGE
        }
        samples.add(Sample(nextSampleIndex++, weight, value))
        totalWeight += weight
        while (totalWeight > maxWeight && samples.size > 1) {
            totalWeight -= samples.removeAt(0).weight
        }
    }

    /** The value below which [percentile] (0..1) of the weight lies, or NaN when empty. */
    fun getPercentile(percentile: Float): Float {
        if (currentSortOrder != SORT_BY_VALUE) {
            samples.sortBy { it.value }
            currentSortOrder = SORT_BY_VALUE
        }
        val target = percentile * totalWeight
        var accumulated = 0
        for (sample in samples) {
            accumulated += sample.weight
            if (accumulated >= target) return sample.value
        }
        return samples.lastOrNull()?.value ?: Float.NaN
    }

    private companion object {
        const val SORT_BY_AGE = 0
        const val SORT_BY_VALUE = 1
    }
}
