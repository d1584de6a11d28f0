// Stand-in for a Play services measurement internal (obfuscated h5_2, the absent Optional;
// play-services-measurement is in no served package).
package com.google.android.gms.internal.measurement

class h5_2 private constructor() : g5_2() {
    override fun a(): Any = throw IllegalStateException("No value present")

    override fun b() = false

    companion object {
        @JvmField
        val c = h5_2()
    }
}
