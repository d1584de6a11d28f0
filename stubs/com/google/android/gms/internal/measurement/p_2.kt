// Stand-in for the obfuscated Play-services measurement named-list value p_2 (library internal,
// not served by any package): only the members the tree calls.
package com.google.android.gms.internal.measurement

/** A value made of a [name] and the [values] listed under it. */
class p_2(private val name: String, private val values: List<o_2>) : o_2 {
    override fun a(): String = name

    override fun b(): Double = Double.NaN

    override fun d(): Boolean = true
}
