// Stand-in for ExoPlayer's Bundleable (ExoPlayer is in no served package): a value kept in a Bundle,
// and the creator that restores one from its Bundle.
package com.google.android.exoplayer2

import android.os.Bundle

interface Bundleable {
    fun interface Creator {
        fun fromBundle(bundle: Bundle): Bundleable
    }

    companion object {
        /** The Bundle key of field [field] of a Bundleable: the field's number in base 36. */
        @JvmStatic
        fun keyForField(field: Int): String = Integer.toString(field, Character.MAX_RADIX)
    }
}
