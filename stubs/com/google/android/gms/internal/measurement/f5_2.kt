// Stand-in for a Play services measurement internal (obfuscated f5_2; play-services-measurement is in
// no served package): the hermetic-overrides loader's shared lock, which the tree reads.
package com.google.android.gms.internal.measurement

object f5_2 {
    @JvmField
    val f = Any()
}
