// Stand-in for ExoPlayer's BundleableUtil (renamed; ExoPlayer is in no served package): restores a
// list of values from their Bundles.
package util

import android.os.Bundle
import com.google.android.exoplayer2.Bundleable
import com.google.common.collect.ImmutableList

object BundleableUtil {
    @JvmStatic
    fun fromBundleList(creator: Bundleable.Creator, bundles: List<Bundle>): ImmutableList<Bundleable> =
        ImmutableList.copyOf(bundles.map { creator.fromBundle(it) })
}

/** ExoPlayer's FlagSet (renamed): the events of one listener iteration; the type only. */
class FlagSet
