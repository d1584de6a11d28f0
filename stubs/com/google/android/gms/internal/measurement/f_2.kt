// Stand-in for the obfuscated Play-services measurement boolean value f_2 (library internal, not
// served by any package): only the members the tree calls.
package com.google.android.gms.internal.measurement

/** A boolean value; a null [value] reads as false. */
class f_2(private val value: Boolean?) : o_2 {
    override fun a(): String = d().toString()

    override fun b(): Double = if (d()) 1.0 else 0.0

    override fun d(): Boolean = value ?: false
}
