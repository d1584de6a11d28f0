// Stand-in for the obfuscated Play-services measurement map value l_2 (library internal, not
// served by any package): only the members the tree calls.
package com.google.android.gms.internal.measurement

/** A map value from names to values, kept in [c]. */
class l_2 : o_2 {
    @JvmField
    val c: MutableMap<String, o_2> = HashMap()

    /** Stores [value] under [key]. */
    fun t(key: String, value: o_2) {
        c[key] = value
    }

    /** The value under [key]; a missing key reads as undefined. */
    fun r(key: String): o_2 = c[key] ?: o_2.a

    override fun a(): String = "[object Object]"

    override fun b(): Double = Double.NaN

    override fun d(): Boolean = true
}
