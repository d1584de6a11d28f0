// Stand-in for a Play services measurement internal (obfuscated j5_2, the present Optional;
// play-services-measurement is in no served package).
package com.google.android.gms.internal.measurement

class j5_2(private val value: Any) : g5_2() {
    override fun a(): Any = value

    override fun b() = true
}
