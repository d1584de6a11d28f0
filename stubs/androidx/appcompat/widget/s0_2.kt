// Stand-in for androidx.appcompat.widget.s0_2, an R8 API-outline helper (renamed, served by no
// package): only the members the tree calls, each the platform call it wraps.
package androidx.appcompat.widget

import android.os.Parcel

object s0_2 {
    /** Reads a boolean written as an int, as Parcel.readBoolean does. */
    @JvmStatic
    fun k(parcel: Parcel): Boolean = parcel.readInt() != 0
}
