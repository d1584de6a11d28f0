// Stand-in for the obfuscated Play-services measurement number value h_2 (library internal, not
// served by any package): only the members the tree calls.
package com.google.android.gms.internal.measurement

/** A number value; a null [value] reads as NaN. */
class h_2(private val value: Double?) : o_2 {
    override fun a(): String {
        val number = b()
        return if (number == Math.floor(number) && !number.isInfinite()) number.toLong().toString()
        else number.toString()
    }

    override fun b(): Double = value ?: Double.NaN

    override fun d(): Boolean {
        val number = b()
        return !number.isNaN() && number != 0.0
    }
}
