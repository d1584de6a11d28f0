// Stand-in for a Play services measurement internal (obfuscated k5_2; play-services-measurement is in
// no served package): a supplier of a value, here the phenotype flag overrides.
package com.google.android.gms.internal.measurement

interface k5_2 {
    fun zza(): Any
}
